package com.miroro.beachframephotoeditor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.c.b.a.a.b0.a.u2;
import c.c.b.a.a.b0.a.v2;
import c.c.b.a.a.b0.a.w2;
import c.c.b.a.a.b0.a.x;
import c.c.b.a.a.b0.a.x2;
import c.c.b.a.h.a.do_;
import c.c.b.a.h.a.fz;
import c.c.b.a.h.a.j90;
import c.c.b.a.h.a.qp;
import c.c.b.a.h.a.u90;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Starts the Mobile Ads SDK, loads an interstitial and runs a five-second splash timer.
 */
public class SplashActivity extends BaseActivity {

    public CountDownTimer splashTimer = null;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //Initialize Ads
        OnInitializationCompleteListener initializationListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        };
        x2 adsSettings = x2.c();

        // Register the listener and start the Mobile Ads SDK initialization only once
        boolean startInitialization = false;
        // The start flag is claimed inside this lock, so only one caller begins initialization.
        // Callers arriving while it runs only queue their listener.
        synchronized (adsSettings.a) {
            if (adsSettings.c_4) {
                adsSettings.b.add(initializationListener);
            } else if (!adsSettings.d) {
                adsSettings.c_4 = true;
                adsSettings.b.add(initializationListener);
                startInitialization = true;
            } else {
                adsSettings.b();
            }
        }
        if (startInitialization) {
            synchronized (adsSettings.e) {
                try {
                    adsSettings.a(this);
                    adsSettings.f.u0(new w2(adsSettings));
                    adsSettings.f.J0(new fz());
                } catch (RemoteException e) {
                    // A RemoteException is only logged, and the initialization steps below still
                    // run.
                    u90.h("MobileAdsSettingManager initialization failed", e);
                }
                do_.a(this);
                // Both background paths also require the do_.J8 value. If neither applies,
                // initialization runs on the calling thread.
                if ((Boolean) qp.a.e() && (Boolean) x.d.c.a(do_.J8)) {
                    u90.b("Initializing on bg thread");
                    j90.a.execute(new u2(adsSettings, this));
                } else if ((Boolean) qp.b.e() && (Boolean) x.d.c.a(do_.J8)) {
                    j90.b.execute(new v2(adsSettings, this));
                } else {
                    u90.b("Initializing on calling thread");
                    adsSettings.e(this);
                }
            }
        }

        TextView appnameTextView=(TextView)findViewById(R.id.appname);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf");

        appnameTextView.setTypeface(typeface);
        int screenwidth = c.c.b.b.a_2.l(this);

        ImageView logoImageView=(ImageView)findViewById(R.id.ivlogo);
        // The logo is a square 2/7 of screenwidth on each side; a screenwidth of 1000 gives 285.
        // Multiplying before dividing avoids a second truncation, since 1000 / 7 * 2 would give
        // 284.
        RelativeLayout.LayoutParams paramslogoImageView = new RelativeLayout.LayoutParams(screenwidth * 2 / 7, screenwidth * 2 / 7);
        paramslogoImageView.addRule(RelativeLayout.ABOVE,R.id.appname);
        paramslogoImageView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 90 bottom margin is in raw pixels, so the gap is smaller on denser screens.
        paramslogoImageView.setMargins(0,0,0,90);
        logoImageView.setLayoutParams(paramslogoImageView);


        AdRequest.Builder builder=new AdRequest.Builder();
        AdRequest adRequest = builder.build();
        InterstitialAd.load(this, getString(R.string.interstitialads), adRequest,new SplashAdLoadCallback(this));

        //Splash Timer
        splashTimer=new SplashTimer(SplashActivity.this,5000,1000);
        splashTimer.start();
    }

    //Stop Timer when the activity is destroyed
    @Override
    public void onDestroy() {
        try {
            if (splashTimer != null) {
                // Cancelling stops the countdown from reaching its finish after the activity is
                // gone.
                splashTimer.cancel();
            }
        }
        catch (Exception e) {

        }
        super.onDestroy();
    }


}

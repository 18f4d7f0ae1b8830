/*
 * Opening screen that starts the Mobile Ads SDK, shows the app name in the asset font with a logo
 * sized from the screen width, and begins loading an interstitial ad whose result goes to
 * SplashAdLoadCallback. A SplashTimer built with this activity is started at the end of onCreate
 * and cancelled in onDestroy, so it does not keep running for a destroyed activity. What happens
 * when the timer ends or the ad loads is decided by those classes.
 */
package com.miroro.beachframephotoeditor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import photopicker.ImagePickerUtils;

public class SplashActivity extends BaseActivity {

    /**
     * Kept as a field so onDestroy can cancel it; it stays null until onCreate reaches the timer
     * step.
     */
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
        // The initialization result is ignored, and the interstitial load below is started without
        // waiting for it.
        MobileAds.initialize(this, initializationListener);

        TextView appnameTextView=(TextView)findViewById(R.id.appname);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Comfortaa-Bold.ttf");

        appnameTextView.setTypeface(typeface);
        int screenwidth = ImagePickerUtils.getScreenWidth(this);

        ImageView logoImageView=(ImageView)findViewById(R.id.ivlogo);
        // The logo is a square two sevenths of the screen width: 1080 * 2 / 7 = 308 px with
        // integer division. The 90 bottom margin is in raw pixels, not dp.
        RelativeLayout.LayoutParams paramslogoImageView = new RelativeLayout.LayoutParams(screenwidth * 2 / 7, screenwidth * 2 / 7);
        paramslogoImageView.addRule(RelativeLayout.ABOVE,R.id.appname);
        paramslogoImageView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        paramslogoImageView.setMargins(0,0,0,90);
        logoImageView.setLayoutParams(paramslogoImageView);


        // The ad unit id comes from the interstitialads string resource, and this activity is
        // handed to the callback.
        InterstitialAd.load(this, getString(R.string.interstitialads), new AdRequest.Builder().build(),new SplashAdLoadCallback(this));

        //Splash Timer
        splashTimer=new SplashTimer(SplashActivity.this,5000,1000);
        // The timer starts only after the layout, fonts and ad load have all been set up.
        splashTimer.start();
    }

    //Stop Timer when the activity is destroyed
    @Override
    public void onDestroy() {
        try {
            // The null check covers an onCreate that ended before the timer was created. Any
            // exception from cancel is ignored so that super.onDestroy still runs.
            if (splashTimer != null) {
                splashTimer.cancel();
            }
        }
        catch (Exception e) {

        }
        super.onDestroy();
    }


}

package com.miroro.beachframephotoeditor;

import android.content.Intent;
import android.os.CountDownTimer;

/**
 * When the splash time is over, the loaded interstitial shows, and the home screen opens once it
 * is dismissed (SplashAdLoadCallback); without an ad the home screen opens at once.
 */
public class SplashTimer extends CountDownTimer {

    public final SplashActivity activity;

    public SplashTimer(SplashActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
        } else {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}

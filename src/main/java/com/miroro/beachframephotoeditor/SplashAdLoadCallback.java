/*
 * Stores the loaded interstitial on the splash so SplashTimer can show it, and makes its dismissal
 * the step that leaves the splash for the home screen.
 */
package com.miroro.beachframephotoeditor;

import android.content.Intent;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the splash's interstitial; its dismissal opens the home screen.
 */
public class SplashAdLoadCallback extends InterstitialAdLoadCallback {

    public final SplashActivity activity;

    public SplashAdLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the home screen starts, so the splash no longer holds an ad that
                // has already been shown.
                activity.interstitialAd = null;
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });
    }
}

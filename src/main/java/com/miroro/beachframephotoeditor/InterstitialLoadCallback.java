/*
 * Receives a loaded interstitial for one of two screens and ties its dismissal to the end of that
 * screen. setAd writes the field on whichever screen it is, so both the load and the dismissal go
 * through the same field.
 */
package com.miroro.beachframephotoeditor;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in CreationActivity's or ViewPhotoActivity's interstitialAd; once
 * it is dismissed the field is cleared and the screen finishes.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final BaseActivity activity;

    public InterstitialLoadCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        setAd(interstitialAd);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                setAd(null);
                activity.finish();
            }
        });
    }

    /**
     * Any activity that is not a CreationActivity is cast to ViewPhotoActivity, so only these two
     * kinds may be passed in.
     */
    private void setAd(InterstitialAd interstitialAd) {
        if (activity instanceof CreationActivity) {
            ((CreationActivity) activity).interstitialAd = interstitialAd;
        } else {
            ((ViewPhotoActivity) activity).interstitialAd = interstitialAd;
        }
    }
}

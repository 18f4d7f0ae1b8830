package com.frameeditor.core;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.miroro.beachframephotoeditor.EditActivity2;
import com.miroro.beachframephotoeditor.SaveActivity;

/**
 * Keeps the editor's interstitial. Once it is dismissed the field is cleared, and a save goes on
 * to SaveActivity with the saved file, while back or home finish the editor.
 */
public class InterstitialCallback extends InterstitialAdLoadCallback {

    public final EditActivity2 activity;

    public InterstitialCallback(EditActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.interstitialAd = null;
                if (activity.isSaving) {
                    activity.startActivity(new Intent(activity, SaveActivity.class).setData(Uri.parse(activity.savedPath)));
                } else {
                    activity.finish();
                }
            }
        });
    }
}

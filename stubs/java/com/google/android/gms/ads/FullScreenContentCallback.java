/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network; what the app
   calls works without one. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}

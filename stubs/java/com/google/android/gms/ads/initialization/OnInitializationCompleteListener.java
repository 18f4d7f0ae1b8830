/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network; what the app
   calls works without one. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// the listener MobileAds.initialize reports to.
package com.google.android.gms.ads.initialization;

/** Told once the ad service has finished initializing. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}

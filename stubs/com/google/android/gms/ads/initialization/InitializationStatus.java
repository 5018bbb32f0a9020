// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// the status handed to the initialization listener; it carries nothing the project reads.
package com.google.android.gms.ads.initialization;

/** Result of the ad service's initialization. */
public interface InitializationStatus {
}

// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// an ad request carries no options here.
package com.google.android.gms.ads;

/** A request for one ad, made with {@link Builder}. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

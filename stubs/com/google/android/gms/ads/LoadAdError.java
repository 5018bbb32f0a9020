// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// the error of a failed load (loads don't fail in this stand-in).
package com.google.android.gms.ads;

/** An ad failure that happened while loading. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + getCode() + ", message=" + getMessage() + ", domain=" + getDomain() + "}";
    }
}

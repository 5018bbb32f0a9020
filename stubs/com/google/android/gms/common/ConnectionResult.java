// Stand-in for Google Play services' availability check (not served by the package registry):
// the status codes it reports.
package com.google.android.gms.common;

/** Status codes of the Play services availability check. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}

// Stand-in for Google Play services' token service (not served by the package registry):
// a token failure because Play services are missing or out of date (never thrown by this stand-in).
package com.google.android.gms.auth;

import android.content.Intent;

/** Play services were not available for a token request; the code is a ConnectionResult code. */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}

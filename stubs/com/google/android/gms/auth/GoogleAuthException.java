// Stand-in for Google Play services' token service (not served by the package registry):
// the failure of a token request.
package com.google.android.gms.auth;

/** A token request failed. */
public class GoogleAuthException extends Exception {
    public GoogleAuthException() {
    }

    public GoogleAuthException(String message) {
        super(message);
    }
}

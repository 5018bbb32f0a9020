// Stand-in for Google Play services' token service (not served by the package registry):
// a token failure the user can resolve through the carried intent (never thrown by this stand-in).
package com.google.android.gms.auth;

import android.content.Intent;

/** A token request failed in a way the user can fix by going through {@link #getIntent()}. */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** A copy of the intent that lets the user resolve the failure, or null. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}

// Stand-in for Google Play services' sign-in (not served by the package registry):
// gives the sign-in intent; its result is read with GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Sign-in client. {@link #getSignInIntent()} has the action {@link #ACTION_SIGN_IN} and names what
 * is asked for in {@link #EXTRA_SCOPES} (scope URIs) and {@link #EXTRA_REQUEST_EMAIL}; nothing on
 * the device answers it: the caller (a test) returns the result described in {@link GoogleSignIn}.
 */
public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stand_in.SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_REQUEST_EMAIL = "requestEmail";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.getScopes())
            scopes.add(scope.getScopeUri());
        return new Intent(ACTION_SIGN_IN)
                .putStringArrayListExtra(EXTRA_SCOPES, scopes)
                .putExtra(EXTRA_REQUEST_EMAIL, options.isEmailRequested());
    }
}

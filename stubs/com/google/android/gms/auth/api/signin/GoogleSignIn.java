// Stand-in for Google Play services' sign-in (it lives in the Play services app; its client SDK is not
// served by the package registry): the sign-in intent's result carries the chosen account.
//
// Result intent for the sign-in request (e.g. in a test):
//   new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "ana@example.com")      // "authAccount"
//               .putExtra(GoogleSignIn.EXTRA_ACCOUNT_TYPE, "com.google")           // "accountType", optional
// returned with Activity.RESULT_OK for the request started with GoogleSignInClient.getSignInIntent().
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Sign-in entry point. The account chosen by the user comes back as the extras
 * {@link #EXTRA_ACCOUNT_NAME} (the account name, which is also its email) and
 * {@link #EXTRA_ACCOUNT_TYPE} (defaults to {@link #ACCOUNT_TYPE} when absent).
 */
public final class GoogleSignIn {
    /** Extra of the result intent naming the chosen account (AccountManager's key). */
    public static final String EXTRA_ACCOUNT_NAME = AccountManager.KEY_ACCOUNT_NAME;
    /** Extra of the result intent giving the chosen account's type (AccountManager's key). */
    public static final String EXTRA_ACCOUNT_TYPE = AccountManager.KEY_ACCOUNT_TYPE;
    /** Account type used when the result names none. */
    public static final String ACCOUNT_TYPE = "com.google";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is ignored.
        return new GoogleSignInClient(options);
    }

    /**
     * The account the result intent carries; the task fails (getResult throws) when the intent
     * names no account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // The account is read from AccountManager extras, not from the result Play services
        // returns. A missing account fails with GoogleAuthException, unlike the SDK's
        // ApiException.
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null || name.isEmpty())
            return Tasks.forException(new GoogleAuthException("The sign-in result carries no account"));

        String type = data.getStringExtra(EXTRA_ACCOUNT_TYPE);
        if (type == null || type.isEmpty())
            type = ACCOUNT_TYPE;
        return Tasks.forResult(new GoogleSignInAccount(name, type));
    }
}

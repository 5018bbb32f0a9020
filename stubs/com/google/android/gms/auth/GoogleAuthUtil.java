// Stand-in for Google Play services' token service (it lives in the Play services app; its client
// SDK is not served by the package registry): a token is issued for any chosen account.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

/**
 * Issues OAuth2 access tokens, as google-api-client-android's GoogleAccountCredential asks for
 * them. The token for an account is {@code TOKEN_PREFIX + accountName}, e.g.
 * "stand-in-token:ana@example.com", whatever the scope; requests then carry it as
 * "Authorization: Bearer stand-in-token:ana@example.com", which the local Drive replacement
 * accepts.
 */
public final class GoogleAuthUtil {
    /** Start of every token issued here; the account name follows it. */
    public static final String TOKEN_PREFIX = "stand-in-token:";

    private GoogleAuthUtil() {
    }

    /** Throws GoogleAuthException when no account is given (none was chosen). */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty())
            throw new GoogleAuthException("No account chosen");
        // No token service is asked, and UserRecoverableAuthException is never thrown, unlike Play
        // services, which throws it when the user must first grant consent.
        return TOKEN_PREFIX + accountName;
    }

    /** Tokens are derived from the account, not stored, so there is nothing to forget. */
    public static void clearToken(Context context, String token) throws IOException, GoogleAuthException {
    }
}

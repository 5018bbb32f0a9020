// Stand-in for Google Play services' sign-in (not served by the package registry):
// the signed-in account read from the sign-in result.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/** A signed-in account; its name is its email. */
public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(String name, String type) {
        this.account = new Account(name, type);
    }

    public Account getAccount() {
        return account;
    }
}

// Stand-in for Google Play services' account picker (not served by the package registry); named by
// google-api-client-android's GoogleAccountCredential.newChooseAccountIntent (the project doesn't call it).
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the account-choosing intent. Nothing on the device answers it; a result for it carries
 * the chosen account in {@link AccountManager#KEY_ACCOUNT_NAME} and
 * {@link AccountManager#KEY_ACCOUNT_TYPE}.
 */
public final class AccountPicker {
    /** Action of the account-choosing intent. */
    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.stand_in.CHOOSE_ACCOUNT";

    private AccountPicker() {
    }

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
                                                String[] allowableAccountTypes, boolean alwaysPromptForAccount,
                                                String descriptionOverrideText, String addAccountAuthTokenType,
                                                String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        // Every argument is ignored, so the intent has only the action and no extras, unlike Play
        // services, whose intent carries the choices it is given.
        return new Intent(ACTION_CHOOSE_ACCOUNT);
    }
}

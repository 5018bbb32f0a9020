/*
 * Wraps Google Drive access for one context and activity. It holds an OAuth2 credential, restores
 * the selected account from shared preferences, and checks validRequirements before each file
 * operation. Each operation builds a FileOperation from the credential and returns null, or false
 * for downloads, when the requirements are not met. Account selection uses preferences first and
 * otherwise starts a Google sign-in; handleActivityResult must then receive the result so the
 * chosen account is saved and applied.
 */
package com.symevio.bibliaaio.drive;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.common.StringUtil;
import com.symevio.log.Log;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class Drive {

    /**
     * Passed to every FileOperation. Its selected account is set by the constructor,
     * chooseAccount, validRequirements or handleActivityResult.
     */
    private GoogleAccountCredential mCredential;
    private Context context;
    private Activity activity;

    private Requirements requirements;

    public Drive(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        mCredential = GoogleAccountCredential.usingOAuth2(context, Arrays.asList(DriveConstants.SCOPES)).setBackOff(new ExponentialBackOff());
        requirements = new Requirements(context, this.activity);

        String accountName = SharedPreferences.get(context, "googleAccountName", "");
        String accountType = SharedPreferences.get(context, "googleAccountType", "");

        // The Account is rebuilt only when both name and type are non-empty. Otherwise no account
        // is selected until chooseAccount or sign-in supplies one.
        if (!StringUtil.isNullOrEmpty(accountName) && !StringUtil.isNullOrEmpty(accountType)) {
            getmCredential().setSelectedAccount(new Account(accountName, accountType));
        }
    }

    public GoogleAccountCredential getmCredential() {
        return mCredential;
    }

    /**
     * Returns true only when Play services are available and an account is selected. A missing
     * account is restored from preferences if possible, and empty preferences give false. When
     * Play services are unavailable, the account restore still runs before false is returned.
     */
    public boolean validRequirements() {
        boolean googlePlayServiceAvailable = requirements.isGooglePlayServicesAvailable();

        if (!googlePlayServiceAvailable) {
            Log.w("No google play services available.");
        }
        GoogleAccountCredential mCredential = getmCredential();
        Account account = null;
        if (mCredential != null) {
            account = getmCredential().getSelectedAccount();
        }
        // Also selects again when the current account has an empty name or type. The null check
        // comes first so the later checks never dereference a null account.
        if (account == null || StringUtil.isNullOrEmpty(getmCredential().getSelectedAccount().name) || StringUtil.isNullOrEmpty(getmCredential().getSelectedAccount().type)) {
            String accountName = SharedPreferences.get(context, "googleAccountName", "");
            String accountType = SharedPreferences.get(context, "googleAccountType", "");

            if (!StringUtil.isNullOrEmpty(accountName) && !StringUtil.isNullOrEmpty(accountType)) {
                getmCredential().setSelectedAccount(new Account(accountName, accountType));
            } else {
                Log.w("No account selected.");
                return false;
            }
        }
        return googlePlayServiceAvailable;
    }

    public File getFolder(String folderPath, String... parents) throws IOException, DriveException {
        if (validRequirements()) {
            // Each call builds its own FileOperation from the current credential, context and
            // activity.
            return new FileOperation(getmCredential(), context, activity).getFolder(folderPath, parents);
        }
        return null;
    }

    public List<File> getFolders(String folderName) throws IOException, DriveException {
        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).getFiles(folderName, MimeType.FOLDER);
        }
        return null;
    }

    public File getFile(String fileName, String folderId, String ... mimeTypeFile) throws IOException, DriveException {
        // Only the first optional mime type is used, and it defaults to MimeType.FILE when none is
        // given.
        String mimeType = mimeTypeFile.length == 0 ? MimeType.FILE : mimeTypeFile[0];
        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).getFile(fileName, folderId, mimeType);
        }
        return null;
    }

    public List<File> getFiles(String fileName) throws IOException, DriveException {

        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).getFiles(fileName, MimeType.FILE);
        }
        return null;
    }

    public File createFolder(String folderName, String... parents) throws IOException, DriveException {
        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).createFolder(folderName, parents);
        }
        return null;
    }

    public File createFile(String fileName, String filePath, String folderId, String ... description) throws IOException, DriveException {
        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).createFile(fileName, filePath, folderId, description);
        }
        return null;
    }

    public File updateFile(String fileName, String fileId, String filePath, String ... description) throws IOException, DriveException {
        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).updateFile(fileName, fileId, filePath, description);
        }
        return null;
    }

    public File rename(String fileId, String newFileName) throws IOException, DriveException {
        if (validRequirements()) {
            // FileOperation.rename takes the new name first, so the arguments are passed in the
            // reverse order.
            return new FileOperation(getmCredential(), context, activity).rename(newFileName, fileId);
        }
        return null;
    }

    public boolean downloadFile(String fileId, String filePath) throws IOException, DriveException {
        if (validRequirements()) {
            return new FileOperation(getmCredential(), context, activity).downloadFile(fileId, filePath);
        }
        return false;
    }

    /**
     * Uses the saved preferences when both values exist. Otherwise it launches the sign-in screen
     * with request code 1003, which handleActivityResult handles. With a null activity nothing
     * happens.
     */
    public void chooseAccount() {
        String accountName = SharedPreferences.get(context, "googleAccountName", "");
        String accountType = SharedPreferences.get(context, "googleAccountType", "");
        if (!StringUtil.isNullOrEmpty(accountName) && !StringUtil.isNullOrEmpty(accountType)) {
            getmCredential().setSelectedAccount(new Account(accountName, accountType));
        } else if (activity != null) {
            activity.startActivityForResult(getGoogleSignInClient(activity).getSignInIntent(), 1003);
        }
    }

    private GoogleSignInClient getGoogleSignInClient(Activity activity) {
        // Requests the email and the drive.appdata scope, which limits Drive access to the app's
        // hidden data folder.
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();
        return GoogleSignIn.getClient(activity, signInOptions);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For this code the method only logs a warning when the result is not OK.
            case 1002:
                if (resultCode != Activity.RESULT_OK) {
                    Log.w("This app requires Google Play Services. Please install " +
                            "Google Play Services on your device and relaunch this app.");
                }
                break;
            // A successful sign-in stores both name and type, so later constructors and
            // validRequirements can restore the account without asking again.
            case 1003:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        GoogleSignInAccount googleSignInAccount =
                                GoogleSignIn.getSignedInAccountFromIntent(data).getResult();
                        String accountName = Objects.requireNonNull(googleSignInAccount.getAccount()).name;
                        if (!StringUtil.isNullOrEmpty(accountName) && !StringUtil.isNullOrEmpty(Objects.requireNonNull(googleSignInAccount.getAccount()).type)) {
                            String accountType = googleSignInAccount.getAccount().type;
                            SharedPreferences.set(context, "googleAccountName", accountName);
                            SharedPreferences.set(context, "googleAccountType", accountType);
                            getmCredential().setSelectedAccount(new Account(accountName, accountType));
                            Log.w("Google sign OK: " + accountName + " " + accountType);
                        }
                    } catch (Exception e) {
                        Log.e("Google sign in failed", e);
                    }
                }
                break;
        }
    }
}

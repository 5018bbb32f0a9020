/*
 * Static values only, read wherever the Drive client is set up; changing SCOPES changes what the
 * user must grant at sign-in.
 */
package com.symevio.bibliaaio.drive;

import com.symevio.bibliaaio.util.Constants;
import com.google.api.services.drive.DriveScopes;

/**
 * Drive access settings: the OAuth scopes for the signed-in account and the API key for the
 * keyed public requests.
 */
public class DriveConstants {

    /**
     * Files the app creates (the "Biblia" folder and the synchronized databases) and the app data
     * folder that sign-in asks for.
     */
    public static final String[] SCOPES = {DriveScopes.DRIVE_FILE, DriveScopes.DRIVE_APPDATA};

    /**
     * The key exactly as Constants stores it.
     */
    public static String getKey() {
        return Constants.DRIVE_KEY;
    }
}

// Stand-in for Google Play services' availability check (not served by the package registry):
// Play services always count as available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** Tells whether Play services can be used; here they always can. */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Missing, outdated or disabled Play services are what a user could fix. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /** A plain dialog that names the status code; it only closes. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        // requestCode is ignored here; the Play services dialog uses it to start the fix for a
        // result, and this one starts nothing.
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services no está disponible (código " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

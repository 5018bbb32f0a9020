package com.symevio.bibliaaio.drive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Pre-checks for Drive access. The dialog methods need a non-null activity; the other checks use
 * only the context.
 */
public class Requirements {
    private Context context = null;
    private Activity activity = null;

    public Requirements(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
 * Check that Google Play services APK is installed and up to date.
 * @return true if Google Play Services is available and up to
 *     date on this device; false otherwise.
 */
public boolean isGooglePlayServicesAvailable() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
    return connectionStatusCode == ConnectionResult.SUCCESS;
}

/**
 * Check that Google Play services APK is installed and up to
 * date. Will launch an error dialog for the user to update Google
 * Play Services if possible.
 */
public void acquireGooglePlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(context);
    // Only codes the user can resolve lead to a dialog. Otherwise nothing happens and nothing is
    // reported back.
    if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
        showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
    }
}

/**
 * Display an error dialog showing that Google Play Services is missing
 * or out of date.
 * @param connectionStatusCode code describing the presence (or lack of)
 *     Google Play Services on this device.
 */
public void showGooglePlayServicesAvailabilityErrorDialog(
        final int connectionStatusCode) {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    // Request code 1002 differs from the 1001 used for auth in FileOperation, so the activity's
    // result handler can tell the two apart.
    Dialog dialog = apiAvailability.getErrorDialog(
            activity,
            connectionStatusCode,
            1002);
    dialog.show();
}

/**
 * Check whether the device has an active, connected network.
 */
public boolean isDeviceOnline() {
    ConnectivityManager connMgr =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Null when there is no default network, which is treated as offline.
    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
}
}

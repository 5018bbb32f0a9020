/*
 * One static check that asks the system ConnectivityManager for the active network. A null at
 * either step, or any exception such as a missing permission, is treated as offline, so the method
 * never throws.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class Network {

    /**
     * True when the active network is connected. A missing connectivity service or any error
     * counts as no connectivity.
     */
    public static boolean hasConnectivity(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return false;

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}

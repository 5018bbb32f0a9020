/*
 * Checks and requests the notification-posting permission through EasyPermissions. The result
 * comes back to the activity under request code 1084.
 */
package com.symevio.bibliaaio.util;

import android.app.Activity;
import android.content.Context;

import com.symevio.bibliaaio.R;

import pub.devrel.easypermissions.EasyPermissions;

public class Permissions {

    public static int REQUEST_PERMISSION_NOTIFICATION = 1084;
    private static String[] notificationPermissions = {
            android.Manifest.permission.POST_NOTIFICATIONS
    };

    public static boolean hasNotificationPermission(Context context) {
        return EasyPermissions.hasPermissions(context, notificationPermissions);
    }

    public static void requestNotificationPermission(Activity context) {
        // The rationale text comes from resources, and the request code lets the activity's result
        // callback identify this request.
        EasyPermissions.requestPermissions(context, context.getApplicationContext().getString(R.string.notification_permission), REQUEST_PERMISSION_NOTIFICATION, notificationPermissions);
    }
}

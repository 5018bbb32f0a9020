/*
 * Picks PendingIntent flags: always FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE where the platform
 * supports it.
 */
package com.symevio.common;

import android.app.PendingIntent;
import android.os.Build;

public class FlagsHelper {
    public static int getIntentFlag() {
        // FLAG_IMMUTABLE exists only from API 23 (M), so older versions get the plain flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }
}

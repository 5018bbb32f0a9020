package com.symevio.common;

import android.app.NotificationChannel;

public final class NotificationHelper$$ExternalSyntheticApiModelOutline0 {
    /**
     * Builds a NotificationChannel with the given id, name and importance.
     */
    public static NotificationChannel m(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void m() {}
}

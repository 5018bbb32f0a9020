/*
 * Posts one notification together with a group summary for the app's notification group. On
 * Android O and later it first creates or refreshes a channel, and both the channel id and the
 * channel settings depend on the silent flag. On older versions the silent flag takes effect
 * through the builder defaults instead. The caller's intent is wrapped in a single PendingIntent
 * that both the notification and the summary open.
 */
package com.symevio.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationHelper {

    public static void notify(Context context, String title, String subtitle, String tickerText,
                              int smallIcon, int notificationId, Intent intent, boolean ongoing,
                              boolean silent, String text) {

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "biblia_id_01";
        // Silent posts get their own channel, "biblia_id_01_silent", because a channel's sound,
        // vibration and importance cannot be changed by the app once it exists.
        channelId = silent ? channelId + "_silent" : channelId;
        NotificationChannel notificationChannel;
        // NotificationChannel needs API 26, so older versions skip channel setup entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = createChannel(channelId,
                    context.getString(R.string.notification_chanel),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(context.getString(R.string.app_name));
            if (!silent) {
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.CYAN);
                // Vibration pattern: start at once, vibrate 1000 ms, pause 500 ms, vibrate 1000
                // ms.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            }

            else {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            }
            // Creating a channel whose id already exists keeps its original behaviour settings, so
            // this call is safe to repeat on every post.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The notification id doubles as the request code, so each id keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras on reuse.
        PendingIntent intentContent = PendingIntent
                .getActivity(context, notificationId, intent, FlagsHelper.getIntentFlag());
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context, channelId);
        // A default of 0 gives no sound, vibration or lights on pre-O devices, matching the silent
        // channel.
        mBuilder.setAutoCancel(true).setDefaults(silent ? 0 : Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis()).setTicker(tickerText).setContentTitle(title)
                .setContentText(text).setSmallIcon(smallIcon).setContentIntent(intentContent)
                .setGroup("biblia_aio_group").setOngoing(ongoing);

        // Expanded text is added only when the text has content, since isNullOrEmpty also rejects
        // blanks and the word "null".
        if (!StringUtil.isNullOrEmpty(text)) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        }

        NotificationCompat.Builder builderSummary = new NotificationCompat.Builder(context, channelId);
        Notification notificationSummary = builderSummary.setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setContentIntent(intentContent)
                .setStyle(new NotificationCompat.InboxStyle()
                        .setBigContentTitle(title)
                        .addLine(text)
                        .setSummaryText(title))
                .setGroup("biblia_aio_group")
                .setGroupSummary(true)
                .build();

        notificationManager.notify(notificationId, mBuilder.build());
        // The summary always goes out under id 0, so each call replaces the same summary; a caller
        // passing 0 as notificationId shares that slot.
        notificationManager.notify(0, notificationSummary);
    }

    /**
     * Only valid on API 26 and later, which is why notify calls it inside the version check.
     */
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static void m() {}

}

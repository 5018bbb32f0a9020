/*
 * Schedules two daily wake-up broadcasts to DailyReadingReceiver. One fires at the reading time
 * stored in settings and one at 02:00. setAlarmForReading is the public entry point, and every
 * call to it re-arms both alarms. The shared setAlarm pushes a time that has already passed to the
 * next day. It then tags the broadcast with its request code and chooses an exact or inexact,
 * Doze-aware AlarmManager call depending on the exact-alarm permission and the API level.
 */
package com.symevio.bibliaaio.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.symevio.bibliaaio.receivers.DailyReadingReceiver;
import com.symevio.common.FlagsHelper;
import com.symevio.log.Log;

import java.util.Calendar;

import pub.devrel.easypermissions.EasyPermissions;

public class AlarmHelper {
    /**
     * The exact-alarm permission checked before choosing an exact alarm over an inexact one.
     */
    private static String[] alarmPermissions = {android.Manifest.permission.SCHEDULE_EXACT_ALARM,};
    /**
     * Used both as the PendingIntent request code and as the "requestCode" extra, so the receiver
     * can tell the reading alarm from the processing alarm.
     */
    public static int REQUEST_CODE_READING = 235;
    private static int REQUEST_CODE_PROCESSING = 236;

    public static void setAlarmForReading(Context context) {

        Calendar calendar = Calendar.getInstance();
        // The hour and minute come from stored settings, with 10 and 0 passed as the defaults, so
        // the fallback reading time is 10:00.
        calendar.set(Calendar.HOUR_OF_DAY, SharedPreferences.get(context.getApplicationContext(), Preferences.HOUR, 10));
        calendar.set(Calendar.MINUTE, SharedPreferences.get(context.getApplicationContext(), Preferences.MINUTE, 0));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        setAlarm(context, calendar, REQUEST_CODE_READING);

        // The processing alarm is re-armed together with the reading alarm.
        setAlarmForProcessing(context);
    }

    private static void setAlarmForProcessing(Context context) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 2);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        setAlarm(context, calendar, REQUEST_CODE_PROCESSING);
    }

    private static void setAlarm(Context context, Calendar calendar, int requestCode) {

        // A strict comparison, so a time equal to now is kept. Example: at 14:30 a 10:00 target
        // becomes 10:00 tomorrow. Calendar is lenient by default, so day 31 + 1 rolls into the
        // next month.
        if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        }

        long time = calendar.getTimeInMillis();

        AlarmManager alarmManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent intent = new Intent(context, DailyReadingReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("requestCode", requestCode);
        // Intent matching ignores extras, so the distinct request code keeps the two alarms apart.
        // Rescheduling one kind replaces its earlier alarm instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, intent, FlagsHelper.getIntentFlag());


        // Without the permission, only inexact alarms are set, and the system may deliver them
        // late.
        if (AlarmHelper.hasExactAlarmPermission(context.getApplicationContext())) {
            // From API 23, the AllowWhileIdle variants let the alarm fire while the device is in
            // Doze.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
        // Logs the final time, after any roll to the next day.
        Log.w("SetAlarmAt: " + calendar.getTime().toString());
    }

    public static boolean hasExactAlarmPermission(Context context) {

        return EasyPermissions.hasPermissions(context, alarmPermissions);
    }
}

/*
 * Runs daily-reading work on a background job queue, with two entry points that share job id 2002.
 * Each entry point enqueues an intent, and onHandleWork branches on its "destroy" extra. An intent
 * with that flag broadcasts "destroy" through Emitter. Any other intent records today's day of
 * month in preferences and, unless the "devotional" preference is off, posts a notification that
 * opens Menu with "daily" set. The notification shows the day's commentary title and text, or a
 * generic "Lectura de Hoy" notice when no commentary is found.
 */
package com.symevio.bibliaaio.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.SafeJobIntentService;

import com.symevio.bibliaaio.DailyReading;
import com.symevio.bibliaaio.Menu;
import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.COMMENTARY;
import com.symevio.bibliaaio.util.Emitter;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.common.NotificationHelper;
import com.symevio.log.Log;

import java.util.Calendar;

public class DailyReadingJobIntentService extends SafeJobIntentService {

    private final static int JOB_ID = 2002;

    /**
     * Enqueues an intent with no extras, so onHandleWork takes the notification path.
     */
    public static void handleDailyReading(Context context){
        try{
            Log.i("DailyReadingJobIntentService:handleDailyReading");

            final Intent dailyReadingService = new Intent();
            DailyReadingJobIntentService.enqueueWork(context, DailyReadingJobIntentService.class, JOB_ID, dailyReadingService);
        } catch (Exception ex) {
            Log.e("handleDailyReading", ex);
        }
    }

    /**
     * Marks the intent with "destroy"=true so the handler emits the destroy event instead of
     * notifying.
     */
    public static void destroyActivity(Context context){
        try{
            Log.i("DailyReadingJobIntentService:destroyActivity");

            final Intent serviceIntent = new Intent();
            serviceIntent.putExtra("destroy", true);
            DailyReadingJobIntentService.enqueueWork(context, DailyReadingJobIntentService.class, JOB_ID, serviceIntent);
        } catch (Exception e) {
            Log.e("destroyActivity", e);
        }
    }

    // Service are performed sequentially
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // The default of false sends any intent without the extra to the notification branch.
            if (intent.getBooleanExtra("destroy", false)){
                Log.i("Emitter:destroy");
                Emitter.emit(getApplicationContext(), "destroy");
            } else {
                createNotification();
            }
        } catch (Exception ex) {
            Log.e("DailyReadingJobIntentService.onHandleWork", ex);
        }
    }

    private void createNotification() {

        // Only the day of month is kept, so for example the 31st and then the 1st give 31 and then
        // 1, with no month or year attached.
        final int currentDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int lastDay = SharedPreferences.get(getApplicationContext(), "day", 0);
        Log.i("createNotification:currentDate=" + lastDay);
        // The day is saved before the devotional check, so it is updated even when notifications
        // are disabled.
        SharedPreferences.set(getApplicationContext(), "day", currentDate);
        if (SharedPreferences.get(getApplicationContext(), "devotional", true)) {
            final Intent openMenuIntent = new Intent(getApplicationContext(), Menu.class);
            openMenuIntent.putExtra("daily", true);
            // A null result falls through to the generic notification, which has an empty body
            // text.
            final COMMENTARY commentary = DailyReading.getDailyReading(Calendar.getInstance(), getApplicationContext());
            if (commentary != null) {
                final String title = DailyReading.getTitle(commentary, getApplicationContext());
                final String notificationText = DailyReading.getNotificationText(commentary, getApplicationContext());
                NotificationHelper.notify(getApplicationContext(), title, title, "Lectura de Hoy", R.drawable.ic_launcher,
                getIntegerId(), openMenuIntent, false, false, notificationText);
            } else {
                NotificationHelper.notify(getApplicationContext(), "Lectura de Hoy", "", "Lectura de Hoy",
                R.drawable.ic_launcher, getIntegerId(), openMenuIntent, false, false, "");
            }
        }
    }

    /**
     * Math.random() lies in [0,1), so ids range from 0 to 99999; for example 0.123456 gives 12345.
     * A fresh id per call means a new notification does not replace an earlier one unless the ids
     * happen to collide.
     */
    private static int getIntegerId() {
        return (int)(Math.random() * 100000);
    }
}

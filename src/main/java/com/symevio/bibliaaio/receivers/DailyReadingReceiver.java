/*
 * Handles the daily alarm broadcast: the reading request code starts the daily reading handler,
 * and any other code destroys the activity and schedules the network job. In both cases the next
 * reading alarm is set again afterwards.
 */
package com.symevio.bibliaaio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symevio.bibliaaio.jobs.NetworkSchedulerJobBuilder;
import com.symevio.bibliaaio.services.DailyReadingJobIntentService;
import com.symevio.bibliaaio.util.AlarmHelper;
import com.symevio.log.Log;

public class DailyReadingReceiver extends BroadcastReceiver
{
    public DailyReadingReceiver()
    {
        //empty
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing extra defaults to the reading code, so an intent without "requestCode" is
        // handled as a reading alarm.
        int request_code = intent.getIntExtra("requestCode", AlarmHelper.REQUEST_CODE_READING);
        Log.w("DailyReceiver: " + request_code);

        if (request_code == AlarmHelper.REQUEST_CODE_READING)
        {
            DailyReadingJobIntentService.handleDailyReading(context);
        }
        else
        {
            DailyReadingJobIntentService.destroyActivity(context);
            NetworkSchedulerJobBuilder.scheduleJob(context.getApplicationContext());
        }
        AlarmHelper.setAlarmForReading(context);
    }
}

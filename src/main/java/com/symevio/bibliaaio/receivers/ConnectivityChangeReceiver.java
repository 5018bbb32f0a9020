package com.symevio.bibliaaio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.symevio.bibliaaio.services.JobIntentServiceRunner;
import com.symevio.log.Log;

/**
 * The Connectivity Change Receiver
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver
{
    public ConnectivityChangeReceiver()
    {
        // Empty
    }

    /**
     * When a connectivity change occurs the All JobIntentServices of this application will be called
     *
     * @param context The context
     * @param intent The Intent
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception is logged and swallowed, so a failure never propagates out of onReceive.
        try
        {
            // The application context is passed so the job services don't hold the receiver's
            // short-lived context.
            JobIntentServiceRunner.runAllJobIntentServicesForNetworkChange(context.getApplicationContext());

            Log.i("ConnectivityChangeReceiver.onReceive");
        }
        catch(Exception e)
        {
            Log.e("ConnectivityChangeReceiver.onReceive", e);
        }
    }
}

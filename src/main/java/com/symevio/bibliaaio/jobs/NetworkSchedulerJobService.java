/*
 * Keeps a connectivity receiver registered for as long as the scheduled job runs. onStartJob
 * registers it and reports the work as ongoing. onStopJob and onDestroy both unregister it; the
 * null check makes the second call harmless. onStopJob asks for a reschedule, so the cycle repeats
 * the next time a network is available.
 */
package com.symevio.bibliaaio.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.symevio.bibliaaio.receivers.ConnectivityChangeReceiver;
import com.symevio.log.Log;

/**
 * While the job runs, connectivity changes reach ConnectivityChangeReceiver, which starts the
 * network services. Registering delivers the current (sticky) state at once, so they also run
 * when the job starts.
 */
public class NetworkSchedulerJobService extends JobService {

    /**
     * Non-null exactly while the receiver is registered; both helpers rely on this to avoid
     * registering twice or unregistering an unknown receiver.
     */
    private ConnectivityChangeReceiver connectivityChangeReceiver;

    /**
     * Returns true: the job keeps running until the system stops it.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("NetworkSchedulerJobService.onStartJob");
        registerConnectivityReceiver();
        return true;
    }

    /**
     * Returns true so the system reschedules the job for the next time a network is available.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i("NetworkSchedulerJobService.onStopJob");
        unregisterConnectivityReceiver();
        return true;
    }

    @Override
    public void onDestroy() {
        unregisterConnectivityReceiver();
        super.onDestroy();
    }

    private void registerConnectivityReceiver() {
        if (connectivityChangeReceiver == null) {
            connectivityChangeReceiver = new ConnectivityChangeReceiver();
            registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityChangeReceiver != null) {
            try {
                unregisterReceiver(connectivityChangeReceiver);
            } catch (IllegalArgumentException e) {
                Log.w("NetworkSchedulerJobService.unregister", e);
            }
            connectivityChangeReceiver = null;
        }
    }
}

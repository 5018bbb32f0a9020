/*
 * Starts separator synchronization in the background when local rows still need it. synchronize
 * enqueues the job under id 1001. The handler waits 10 seconds, checks for an intent and
 * connectivity, then queries SEPARATOR rows through the database configured by DBSettings. A
 * Synchronizer with SeparatorSyncConfiguration runs only when that query returns at least one row.
 */
package com.symevio.bibliaaio.services;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.SafeJobIntentService;

import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.synchronizer.SeparatorSyncConfiguration;
import com.symevio.bibliaaio.synchronizer.SyncStatus;
import com.symevio.bibliaaio.synchronizer.Synchronizer;
import com.symevio.bibliaaio.util.Network;
import com.symevio.dal.DBs;
import com.symevio.dal.Options;
import com.symevio.log.Log;

import java.util.ArrayList;

public class SynchronizationJobIntentService extends SafeJobIntentService {

    private final static int JOB_ID = 1001;

    /**
     * Enqueues an empty intent under JOB_ID; the handler only checks that it is non-null.
     */
    public static void synchronize(Context context){
        try{
            final Intent serviceIntent = new Intent();
            SynchronizationJobIntentService.enqueueWork(context, SynchronizationJobIntentService.class, JOB_ID, serviceIntent);
        } catch (Exception ex) {
            Log.e("SynchronizationJobIntentService.1", ex);
        }
    }
    
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // delays 10 seconds before synchronizing
            SystemClock.sleep(10 * 1000);
            // Without connectivity the job logs nothing and leaves the rows for a later run.
            if (intent != null && Network.hasConnectivity(getApplicationContext())){
                Log.w("Synchronization started");

                Options options = new Options();
                // The filter pairs SEP_SYN with the NO_SYNCHRONIZED value through and(), and with
                // an empty string through or().
                options.and("SEP_SYN", SyncStatus.NO_SYNCHRONIZED.getValue());
                options.or("SEP_SYN", "");
                final ArrayList<SEPARATOR> separators = DBs.getInstance().getDB(DBSettings.getDBConfig(getApplicationContext())).getAll(SEPARATOR.class, options);
                // The row list is used only to decide whether to synchronize; the Synchronizer is
                // built without it and passed null as its second argument.
                if(separators.size() > 0) {
                    final Synchronizer synchronizer = new Synchronizer(getApplicationContext(), null, new SeparatorSyncConfiguration());
                    synchronizer.synchronize();
                }
                Log.w("Synchronization completed!");
            }
        } catch (Exception ex) {
            Log.e("SynchronizationJobIntentService", ex);
        }
    }
}

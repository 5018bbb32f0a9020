/*
 * Pulls app status information from the server at most once per calendar month and caches it in
 * shared preferences. retrieveInformation enqueues a job under id 2001. onHandleWork waits 15
 * seconds, checks connectivity, and skips the request when the stored month equals the current
 * one. From the returned list it picks entry 1, or entry 0 for a "pro" package. It then stores
 * that entry's warning, block, version and URL fields. The month is written last, so it marks the
 * fetch as done only once every other value has been saved.
 */
package com.symevio.bibliaaio.services;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.SafeJobIntentService;

import com.symevio.bibliaaio.containers.INFO;
import com.symevio.bibliaaio.http.resources.InformationResource;
import com.symevio.bibliaaio.util.FormatDate;
import com.symevio.bibliaaio.util.Network;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.log.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class InformationJobIntentService extends SafeJobIntentService {

    private final static int JOB_ID = 2001;

    /**
     * Enqueues an empty intent; the handler reads nothing from it beyond checking that it is
     * non-null.
     */
    public static void retrieveInformation(Context context){
        try{
            final Intent informationIntend = new Intent();
            InformationJobIntentService.enqueueWork(context, InformationJobIntentService.class, JOB_ID, informationIntend);
        } catch (Exception ex) {
            Log.e("InformationJobIntentService.1", ex);
        }
    }
    
    // Service are performed sequentially
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // delays 15 seconds before querying the server
            SystemClock.sleep(15 * 1000);
            // Without connectivity the job ends and nothing is stored, so the next enqueue tries
            // again.
            if (intent != null && Network.hasConnectivity(getApplicationContext())){
                Log.w("Server information started");

                final Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, 0 to 11. The stored default of -1 never matches,
                // so the first run always fetches.
                int month = calendar.get(Calendar.MONTH);
                if(month != SharedPreferences.get(getApplicationContext(), SharedPreferences.SERVER_INFORMATION, -1)) {
                    ArrayList<INFO> listInformation = new InformationResource().getAll();
                    // At least two entries are required because index 1 is the default pick; a
                    // one-entry list is ignored and the month stays unrecorded.
                    if(listInformation != null && listInformation.size() > 1){
                        int positionInformation = 1;
                        final String packageName = getApplicationContext().getPackageName();
                        // indexOf(...) > 0 needs "pro" after the first character; for example
                        // "a.b.pro" gives 4 and selects entry 0, while a name without "pro" gives
                        // -1 and keeps entry 1.
                        if(packageName.indexOf("pro") > 0){
                            positionInformation = 0;
                        }
                        final INFO information = listInformation.get(positionInformation);
                        // The deadlines are stored as ISO-formatted strings rather than as the
                        // INFO field values.
                        final String requestDate = FormatDate.format(information.getWarningDeadLine(), FormatDate.ISO_FORMAT);
                        final String blockDate = FormatDate.format(information.getBlockDeadLine(), FormatDate.ISO_FORMAT);
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.SHOW_WARNING_MESSAGE, information.isShowWarningMessage());
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.WARNING_MESSAGE, information.getWarningMessage());
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.INFORMATION_VERSION, information.getVersion());
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.BLOCK_APP, information.isBlockApp());
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.BLOCK_MESSAGE, information.getBlockMessage());
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.WARNING_DEADLINE, requestDate);
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.BLOCK_DEADLINE, blockDate);
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.NEW_URL_APP, information.getUrl());
                        // Saved after all other keys; if an earlier step throws, the month is not
                        // recorded and the next run fetches again.
                        SharedPreferences.set(getApplicationContext(), SharedPreferences.SERVER_INFORMATION, month);
                    }
                }
                Log.w("Server information completed");
            }
        } catch (Exception ex) {
            Log.e("InformationJobIntentService", ex);
        }
    }
}

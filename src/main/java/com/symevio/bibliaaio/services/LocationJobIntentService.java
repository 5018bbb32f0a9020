/*
 * Finds the device's country from its public IP by trying up to three lookup resources in a fixed
 * order and saving the first non-empty country value under the "country" preference. synchronize
 * enqueues the job under id 1075. The handler runs only with connectivity and uses a locationSaved
 * flag to skip later resources once one succeeds. The first two resources return IP_INFORMATION_1
 * and are read through getCountryCode. The third returns IP_INFORMATION_3 and is read through
 * getCountry. When every lookup fails, nothing is written and any earlier stored country remains.
 */
package com.symevio.bibliaaio.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.SafeJobIntentService;

import com.symevio.bibliaaio.containers.IP_INFORMATION_1;
import com.symevio.bibliaaio.containers.IP_INFORMATION_3;
import com.symevio.bibliaaio.http.resources.IpInfoResource1;
import com.symevio.bibliaaio.http.resources.IpInfoResource2;
import com.symevio.bibliaaio.http.resources.IpInfoResource3;
import com.symevio.bibliaaio.util.Network;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.log.Log;

public class LocationJobIntentService extends SafeJobIntentService {

    private final static int JOB_ID = 1075;

    /**
     * Enqueues an empty intent; the handler does not read it.
     */
    public static void synchronize(Context context){
        try{
            final Intent serviceIntent = new Intent();
            LocationJobIntentService.enqueueWork(context, LocationJobIntentService.class, JOB_ID, serviceIntent);
        } catch (Exception ex) {
            Log.e("LocationJobIntentService.1", ex);
        }
    }
    
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            if (Network.hasConnectivity(getApplicationContext())) {
                Log.w("Location Synchronization started");
                
                // Set by the first successful lookup and checked before each later one, so at most
                // one value is saved per run.
                boolean locationSaved = false;
                
                // Try first service
                IP_INFORMATION_1 info1 = new IpInfoResource1().get("");
                // A null response and an empty country code both count as failure and move on to
                // the next resource.
                if (info1 != null && !Util.isNullOrEmpty(info1.getCountryCode())) {
                    Log.w("IpInfoResource1 succeeded - Country: " + info1.getCountryCode());
                    saveCountryCode(info1.getCountryCode());
                    locationSaved = true;
                } else {
                    Log.w("IpInfoResource1 failed, trying IpInfoResource2");
                }
                
                // Try second service (if first failed)
                if (!locationSaved) {
                    IP_INFORMATION_1 info2 = new IpInfoResource2().get("");
                    if (info2 != null && !Util.isNullOrEmpty(info2.getCountryCode())) {
                        Log.w("IpInfoResource2 succeeded - Country: " + info2.getCountryCode());
                        saveCountryCode(info2.getCountryCode());
                        locationSaved = true;
                    } else {
                        Log.w("IpInfoResource2 failed, trying IpInfoResource3");
                    }
                }
                
                // Try third service (if first two failed)
                if (!locationSaved) {
                    IP_INFORMATION_3 info3 = new IpInfoResource3().get("");
                    // The last resort reads getCountry instead of getCountryCode, and its value is
                    // saved under the same key. No flag is set because nothing follows it.
                    if (info3 != null && !Util.isNullOrEmpty(info3.getCountry())) {
                        Log.w("IpInfoResource3 succeeded - Country: " + info3.getCountry());
                        saveCountryCode(info3.getCountry());
                    } else {
                        Log.e("All IP location services failed");
                    }
                }
                
                Log.w("Location Synchronization completed!");
            }
        } catch (Exception ex) {
            Log.e("LocationJobIntentService", ex);
        }
    }
    
    /**
     * Overwrites any previous "country" value, so the most recent successful lookup wins.
     */
    private void saveCountryCode(String countryCode) {
        SharedPreferences.set(getApplicationContext(), "country", countryCode);
        Log.w("countryCode:", countryCode);
    }
}

/*
 * Enqueues the synchronization and server-information jobs together, passing the application
 * context, for callers reacting to network changes.
 */
package com.symevio.bibliaaio.services;

import android.content.Context;

public class JobIntentServiceRunner {

    public static void runAllJobIntentServicesForNetworkChange(Context context)
    {
        // Run all services for network change
        SynchronizationJobIntentService.synchronize(context.getApplicationContext());
        InformationJobIntentService.retrieveInformation(context.getApplicationContext());
    }
}

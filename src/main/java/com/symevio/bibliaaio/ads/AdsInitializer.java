/*
 * A lazily created singleton holds the state, and both initialize and the completion callback
 * change it under the singleton's lock. Listeners that arrive before completion wait in a list.
 * The callback moves them out and calls them. Listeners are always called outside the lock, so one
 * that calls back into this class does not run while the lock is held.
 */
package com.symevio.bibliaaio.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.symevio.log.Log;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializes the ad service once per process. Screens ask isInitialized before loading ads and
 * otherwise call initialize; every listener given while the initialization runs is told when it
 * completes, so two screens never start it twice.
 */
public class AdsInitializer implements OnInitializationCompleteListener {
    private static AdsInitializer instance;

    private boolean initialized = false;
    /**
     * initializing stops a second MobileAds.initialize call while one is pending; only the
     * completion callback sets initialized.
     */
    private boolean initializing = false;
    private InitializationStatus status;
    private final List<OnInitializationCompleteListener> listeners = new ArrayList<>();

    private AdsInitializer() {
    }

    public static synchronized AdsInitializer getInstance() {
        if (instance == null)
            instance = new AdsInitializer();
        return instance;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Starts the initialization, or joins the one already running. When it has already completed
     * the listener is told at once.
     */
    public void initialize(final Context context, final OnInitializationCompleteListener listener) {
        // Copied inside the lock and used after it, so a listener given after completion runs
        // without holding the lock.
        final InitializationStatus completedStatus;
        synchronized (this) {
            if (!initialized) {
                if (listener != null)
                    listeners.add(listener);
                if (!initializing) {
                    initializing = true;
                    Log.i("AdsInitializer: initializing");
                    // The application context keeps no screen alive while the service starts.
                    MobileAds.initialize(context.getApplicationContext(), this);
                }
                // Listeners added here are told later by onInitializationComplete, on whichever
                // thread the ad library calls back on.
                return;
            }
            completedStatus = status;
        }
        if (listener != null)
            listener.onInitializationComplete(completedStatus);
    }

    @Override
    public void onInitializationComplete(@NonNull final InitializationStatus initializationStatus) {
        final List<OnInitializationCompleteListener> waiting;
        synchronized (this) {
            initialized = true;
            initializing = false;
            status = initializationStatus;
            // The list is emptied so finished screens are not kept.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        Log.i("AdsInitializer: initialized");
        for (OnInitializationCompleteListener listener : waiting)
            listener.onInitializationComplete(initializationStatus);
    }
}

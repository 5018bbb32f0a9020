// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// initialization always completes, reported on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry point of the ad service. initialize reports completion on the main looper, as the
 * service does, never inside the call.
 */
public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(final Context context, final OnInitializationCompleteListener listener) {
        // The context is ignored and no ad service is started, unlike the SDK; only the completion
        // report is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onInitializationComplete(new InitializationStatus() {
                        @Override
                        public String toString() {
                            return "InitializationStatus{complete}";
                        }
                    });
            }
        });
    }
}

// Stand-in for the Mobile Ads SDK (ad service, not served by the package registry):
// load always succeeds; show reports the ad shown at once and dismissed right after.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * A full-screen ad. {@link #load} hands a loaded ad to the callback on the main looper. An ad can
 * be shown once: {@link #show} reports it shown (and an impression), then reports it dismissed on
 * the main looper, as when the user closes it; showing it again reports a failure to show.
 */
public class InterstitialAd {
    private static final String DOMAIN = "com.google.android.gms.ads";

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(final Context context, final String adUnitId, final AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The ad unit ID and request are ignored, and onAdFailedToLoad is never called,
                // unlike the SDK, which fetches an ad and can report a load failure.
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            if (callback != null)
                callback.onAdFailedToShowFullScreenContent(
                        new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED, "The ad has already been shown.", DOMAIN));
            return;
        }
        shown = true;
        if (callback == null)
            return;

        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}

// Stand-in for Firebase Analytics (analytics service, not served by the package registry):
// logEvent writes the event and its parameters to the Android log (tag "Analytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Event logger; events go to the Android log instead of an analytics server. */
public final class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance;

    /** Names of the events the project logs. */
    public static class Event {
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_ITEM_LIST = "view_item_list";
    }

    /** Names of the event parameters the project sets. */
    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Names and parameters are not checked, so any name is logged, whereas Firebase drops
        // events with invalid names.
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet())
                text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }
}

/*
 * Sends in-process broadcasts through LocalBroadcastManager, using the event string as the intent
 * action. Each overload attaches at most one extra. Receivers only get these if they register for
 * the same action string with LocalBroadcastManager rather than system-wide. The Serializable
 * overload skips the extra when the object is null, while the long, String and boolean overloads
 * skip it when the key is null or empty.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.symevio.common.StringUtil;

import java.io.Serializable;

public class Emitter {

    /**
     * Event name other components can broadcast and listen for to signal teardown.
     */
    public static final String DESTROY = "destroy";

    public static void emit(Context context, String event)
    {
        // Sends a bare action with no extras.
        emit(context, event, null, null);
    }

    public static void emit(Context context, String event, Serializable object, String key)
    {
        Intent in = new Intent(event);

        // Only the object is checked here. A null key with a non-null object is still stored under
        // that key.
        if (object != null)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable(key, object);
            in.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }

    public static void emit(Context context, String event, String key, long value)
    {
        Intent in = new Intent(event);

        // With no key, the value is dropped and only the action is sent.
        if (!StringUtil.isNullOrEmpty(key))
        {
            in.putExtra(key, value);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }

    public static void emit(Context context, String event, String key, String value)
    {
        Intent in = new Intent(event);

        if (!StringUtil.isNullOrEmpty(key))
        {
            in.putExtra(key, value);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }

    public static void emit(Context context, String event, String key, boolean value )
    {
        Intent in = new Intent(event);

        if (!StringUtil.isNullOrEmpty(key))
        {
            in.putExtra(key, value);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(in);
    }

}

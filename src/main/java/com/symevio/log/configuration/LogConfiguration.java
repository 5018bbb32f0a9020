/*
 * Keeps the file-logging switch in a process-wide singleton and writes log lines to a file named
 * by the day. getInstance must run before anything is written, because the static append reads the
 * singleton directly and does nothing without it. setEnabled updates both the in-memory flag and
 * shared preferences, and append checks only the in-memory flag.
 */
package com.symevio.log.configuration;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Whether log lines are also written to a file, one file per day in files/logs/yyyy-MM-dd.log.
 * The flag is kept in its own shared preferences, so it survives restarts.
 */
public class LogConfiguration {
    private static final String PREFERENCES = "log_configuration";
    private static final String ENABLED = "enabled";
    private static final String FOLDER = "logs";

    /**
     * Only getInstance assigns it, and append reads it; both are static synchronized, so they
     * share the class lock.
     */
    private static LogConfiguration instance;

    private final Context context;
    private boolean enabled;

    /**
     * Keeps the application context, never the caller's activity.
     */
    public static synchronized LogConfiguration getInstance(Context context) {
        if (instance == null) {
            Context applicationContext = context.getApplicationContext();
            // Falls back to the given context when it has no application context.
            instance = new LogConfiguration(applicationContext != null ? applicationContext : context);
        }
        return instance;
    }

    private LogConfiguration(Context context) {
        this.context = context;
        this.enabled = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(ENABLED, false);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // apply saves the preference asynchronously, but the field has already changed, so the
        // next append sees the new value at once.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, enabled).apply();
    }

    /**
     * Today's log file under the app's files folder. It may not exist yet.
     */
    public static File getTodaysFile(Context context) {
        // The day comes from the default time zone, so lines written after local midnight go to
        // the next day's file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return new File(new File(context.getFilesDir(), FOLDER), day + ".log");
    }

    /**
     * Appends the line, prefixed with the time, to today's file. Does nothing until getInstance
     * has been called with file logging enabled. Write errors are dropped: logging must not fail
     * the caller, nor log through Log again.
     */
    public static synchronized void append(String line) {
        LogConfiguration configuration = instance;
        if (configuration == null || !configuration.enabled)
            return;

        File file = getTodaysFile(configuration.context);
        File folder = file.getParentFile();
        // Returns without writing when the folder is missing and cannot be created; checking
        // isDirectory first avoids calling mkdirs on every line.
        if (folder != null && !folder.isDirectory() && !folder.mkdirs())
            return;

        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        Writer writer = null;
        try {
            // Opening with true appends, so the day's file keeps growing across calls and
            // restarts.
            writer = new FileWriter(file, true);
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
            // dropped on purpose
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // dropped on purpose
                }
            }
        }
    }
}

/*
 * Queues a job that copies the current day's log file to external storage. copyTodaysFiles only
 * enqueues an empty intent under a fixed job id. onHandleWork later resolves the file by the date
 * at the time it runs and streams it across, so both steps catch and log their own failures.
 */
package com.symevio.log.services;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.SafeJobIntentService;

import com.symevio.log.Log;
import com.symevio.log.configuration.LogConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies today's log file from the app's private files folder to its external files folder, where
 * the user can reach it. The copy runs on the job queue, off the caller's thread.
 */
public class MoveLogsJobIntentService extends SafeJobIntentService {

    private final static int JOB_ID = 2003;

    public static void copyTodaysFiles(Context context) {
        try {
            final Intent serviceIntent = new Intent();
            MoveLogsJobIntentService.enqueueWork(context, MoveLogsJobIntentService.class, JOB_ID, serviceIntent);
        } catch (Exception ex) {
            // Enqueue failures are logged rather than thrown, so callers never see them.
            Log.e("MoveLogsJobIntentService.copyTodaysFiles", ex);
        }
    }

    /**
     * Overwrites an earlier copy of the same day. Does nothing without today's file or without
     * external storage.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            File source = LogConfiguration.getTodaysFile(getApplicationContext());
            File destinationFolder = getApplicationContext().getExternalFilesDir(null);
            // Stops silently when today's file does not exist yet or when getExternalFilesDir
            // returned null.
            if (!source.isFile() || destinationFolder == null)
                return;

            if (!destinationFolder.isDirectory() && !destinationFolder.mkdirs())
                return;

            copy(source, new File(destinationFolder, source.getName()));
        } catch (Exception ex) {
            Log.e("MoveLogsJobIntentService.onHandleWork", ex);
        }
    }

    private static void copy(File source, File destination) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(destination);
            try {
                // Streams in 8 KB chunks; only the count read is written, so the last partial
                // chunk adds no stray bytes.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The nested finally blocks close the output and then the input, even when reading
                // or writing throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }
}

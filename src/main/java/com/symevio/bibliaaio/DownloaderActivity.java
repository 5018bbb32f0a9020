/*
 * Shows a progress screen, then schedules one UNCOMPRESS task. executeTask finds the expansion
 * file, makes sure the modules folder exists, unpacks into it, and posts one of three outcome
 * codes. handleMessages turns that code into the activity result and closes the screen on every
 * outcome.
 */
package com.symevio.bibliaaio;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.PackageInfoCompat;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.symevio.bibliaaio.downloader.Uncompress;
import com.symevio.bibliaaio.util.Util;
import com.symevio.log.Log;

import java.io.File;

/**
 * Unpacks the bibles, commentaries and dictionaries from the APK expansion file
 * main.&lt;versionCode&gt;.&lt;package&gt;.obb in the app's obb folder. ActivityBase starts it for a
 * result when a module kind is missing: RESULT_OK makes the caller load again, RESULT_CANCELED
 * closes it. The unpacking runs on the timer's thread and reports back through the handler.
 */
public class DownloaderActivity extends ActivityBase {
    /**
     * UNCOMPRESS is the task id handed to the timer; the other three are the outcomes executeTask
     * posts to handleMessages.
     */
    private final static int UNCOMPRESS = 201;
    private final static int UNCOMPRESS_SUCCESS = 202;
    private final static int UNCOMPRESS_FAILURE = 203;
    private final static int FILE_NOT_FOUND = 204;

    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No data load at the start: ActivityBase's load would check the modules and start this
        // screen again.
        initialize(R.layout.file_downloader, R.string.preparing, R.id.toolbar_downloader, -1, false);

        progressBar = (ProgressBar) findViewById(R.id.progressBarDownloader);
        progressText = (TextView) findViewById(R.id.progressText);
        // Indeterminate because Uncompress.uncompress reports only a final boolean, not progress
        // along the way.
        progressBar.setIndeterminate(true);
        progressText.setText(getString(R.string.preparing));

        // Cancelled unless unpacking succeeds, so Back also reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        timerTimeout.setInterval(0, UNCOMPRESS);
    }

    @Override
    public void executeTask(final int id) {
        super.executeTask(id);

        if (id == UNCOMPRESS) {
            // The obb folder is null while shared storage is unavailable.
            File obbFile = getApplicationContext().getObbDir() != null ? Util.getObbFile(getApplicationContext(), getExpansionFileName()) : null;
            // A null folder and a missing or non-regular file are both reported as FILE_NOT_FOUND.
            // The log names the full path when it is known, or else only the expected file name.
            if (obbFile == null || !obbFile.isFile()) {
                Log.w("DownloaderActivity: missing " + (obbFile != null ? obbFile.getAbsolutePath() : getExpansionFileName()));
                sendHandlerMessage(FILE_NOT_FOUND);
                return;
            }

            // success stays false on any exception from here on, including opening the zip, so
            // every such failure is reported as UNCOMPRESS_FAILURE.
            boolean success = false;
            try {
                File modules = new File(Util.getModulesAppPath(getApplicationContext()));
                if (!modules.isDirectory())
                    modules.mkdirs();

                success = Uncompress.uncompress(new ZipResourceFile(obbFile.getAbsolutePath()), getApplicationContext());
            } catch (Exception e) {
                Log.e("DownloaderActivity.uncompress", e);
            }
            sendHandlerMessage(success ? UNCOMPRESS_SUCCESS : UNCOMPRESS_FAILURE);
        }
    }

    @Override
    protected void handleMessages(final int what) {
        super.handleMessages(what);

        if (what == UNCOMPRESS_SUCCESS) {
            progressBar.setIndeterminate(false);
            // Fills the bar to show completion in the moment before the screen closes.
            progressBar.setProgress(progressBar.getMax());
            setResult(RESULT_OK);
            finish();
        } else if (what == UNCOMPRESS_FAILURE || what == FILE_NOT_FOUND) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.INVISIBLE);
            // FILE_NOT_FOUND gets its own message; every other failure gets the generic error.
            String message = getString(what == FILE_NOT_FOUND ? R.string.modules_file_not_found : R.string.an_error_has_occurred);
            progressText.setText(message);
            // The toast outlives this screen, which closes together with its caller.
            showToast(message, Toast.LENGTH_LONG);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * For example main.12.com.symevio.bibliaaio.obb for version code 12.
     */
    private String getExpansionFileName() {
        // If the package lookup fails, versionCode stays 0 and the name becomes
        // main.0.<package>.obb, which leads to FILE_NOT_FOUND unless such a file exists.
        long versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = PackageInfoCompat.getLongVersionCode(packageInfo);
        } catch (Exception e) {
            Log.e("DownloaderActivity.getExpansionFileName", e);
        }
        return "main." + versionCode + "." + getPackageName() + ".obb";
    }
}

/*
 * Activity that downloads a file to the path built from Util.getFilesAppPath and
 * Util.getExtraObbFileName and reports progress. Each onResume starts a DriveObbFileDownloader,
 * which calls back through the TaskInformation methods. onProgressUpdate rewrites the status text.
 * onPostExecute completes the bar and deletes the file at that path; on success it records the
 * account name under "register" and shows a dialog whose OK clears the saved search state and
 * closes the activity.
 */
package com.symevio.bibliaaio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevio.bibliaaio.downloader.DownloadStatus;
import com.symevio.bibliaaio.downloader.DriveObbFileDownloader;
import com.symevio.bibliaaio.downloader.TaskInformation;
import com.symevio.bibliaaio.singletons.FindingResults;
import com.symevio.bibliaaio.util.FileHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;

public class ObbFileDownloader extends ActivityBase implements TaskInformation
{
    private TextView progressText;
    private DriveObbFileDownloader downloader;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initialize(R.layout.file_downloader, R.string.downloading, R.id.toolbar_downloader, -1);

        setBannerEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBarDownloader);
        progressText = (TextView) findViewById(R.id.progressText);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A new downloader is built and executed on every resume, so returning to this screen
        // begins another run. The field holds the latest one, which onBackPressed cancels.
        downloader = new DriveObbFileDownloader(getFullPath(), getApplicationContext(), this);
        downloader.execute();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        downloader.cancel(true);
    }

    /**
     * The downloader and onPostExecute both use this path, so the file the download writes is the
     * one deleted afterwards.
     */
    private String getFullPath()
    {
        return Util.getFilesAppPath(getApplicationContext()) + Util.getExtraObbFileName(getApplicationContext());
    }

    /**
     * values[0] carries a DownloadStatus code. Only for DOWNLOADING is values[1], the byte count,
     * read. Any other code leaves the text unchanged.
     */
    @Override
    public void onProgressUpdate(Long... values)
    {
        if (values[0] == DownloadStatus.PREPARING.getValue())
            progressText.setText(getString(R.string.preparing));
        else if (values[0] == DownloadStatus.DOWNLOADING.getValue())
            progressText.setText(getString(R.string.downloading) + ": " + humanReadableByteCountSI(values[1]));
        else if (values[0] == DownloadStatus.VALIDATING.getValue())
            progressText.setText(getString(R.string.validating));
    }

    @Override
    public void onPostExecute(Boolean result)
    {
        progressBar.setIndeterminate(false);
        progressBar.setProgress(100);
        progressText.setText(getString(result ? R.string.download_complete : R.string.an_error_has_occurred));
        // The file is deleted whether or not the download succeeded.
        FileHelper.deleteFile(getFullPath());

        if (result)
        {
            // The stored account name, or "" if none was saved, is copied to the "register"
            // preference.
            String accountName = SharedPreferences.get(getApplicationContext(), "googleAccountName", "");
            SharedPreferences.set(getApplicationContext(), "register", accountName);

            AlertDialog.Builder ad = new AlertDialog.Builder(this)
                .setTitle(R.string.activation_success)
                .setCancelable(false)
                .setMessage(getString(R.string.download_complete))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Clears the cached search results and the saved "find" value before closing.
                    FindingResults.getInstance().setResults(new ArrayList<>());
                    SharedPreferences.set(getApplicationContext(), "find", "");
                    finish();
                }
            });
            ad.show();
        }
    }

    /**
     * Magnitudes below 1000 print as plain bytes. Otherwise ci starts at 'k', and each division by
     * 1000 steps to the next prefix. Example: 1,234,567 is at least 999,950, so it becomes 1234
     * with 'M' and prints "1.2 MB".
     */
    private String humanReadableByteCountSI(final long bytes)
    {
        if (-1000 < bytes && bytes < 1000)
            return bytes + " B";

        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        long localBytes = bytes;

        // The bound is 999,950 rather than 1,000,000 because any value from 999,950 up would round
        // to "1000.0" at one decimal; 999,949 still prints "999.9 kB".
        while (localBytes <= -999950 || localBytes >= 999950)
        {
            localBytes /= 1000;
            ci.next();
        }

        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %cB", localBytes / 1000.0, ci.current());
    }
}

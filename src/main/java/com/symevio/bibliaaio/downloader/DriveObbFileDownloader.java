/*
 * Background task that checks the stored account against a file list, downloads one fixed Drive
 * file to fullPath with OkHttp, then extracts its modules through Uncompress. Progress goes out as
 * Long varargs: a status value alone for validation and preparation, or status, bytes read and
 * total size while downloading. Both the progress values and the final Boolean are handed to the
 * TaskInformation callback on the UI thread.
 */
package com.symevio.bibliaaio.downloader;

import android.content.Context;
import android.os.AsyncTask;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.symevio.bibliaaio.containers.FILE;
import com.symevio.bibliaaio.drive.DriveConstants;
import com.symevio.bibliaaio.http.resources.FileResource;
import com.symevio.bibliaaio.util.Base64;
import com.symevio.bibliaaio.util.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DriveObbFileDownloader extends AsyncTask<Void, Long, Boolean> {

    private final Context context;
    private TaskInformation taskInformation;
    private final String fullPath;

    public DriveObbFileDownloader(String fullPath, Context context, TaskInformation taskInformation) {
        this.fullPath = fullPath;
        this.context = context;
        this.taskInformation = taskInformation;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Short-circuit order matters: the download runs only after validation passes, and
        // extraction runs only after downloadFile reports a complete file.
        if (validEmail() && downloadFile()) {
            try {
                publishProgress(DownloadStatus.PREPARING.getValue());
                // fullPath is reopened as a zip here, so downloadFile must have written and closed
                // it first.
                return Uncompress.uncompress(new ZipResourceFile(fullPath), context);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    private Boolean validEmail() {
        try {
            publishProgress(DownloadStatus.VALIDATING.getValue());
            ArrayList<FILE> fileList = new FileResource().getAll();
            // The stored account name is Base64-encoded and newlines are removed. Validation
            // passes only if a listed file has exactly that name; any exception while listing
            // yields false.
            String name = Base64.encodeToString(SharedPreferences.get(context, "googleAccountName", "").getBytes(), 0).replace("\n", "");
            for (FILE file2 : fileList) {
                if (file2.getName().equals(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private Boolean downloadFile() {
        try {

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(getHttpUrl())
                    .get()
                    .build();

            Response response = client.newCall(request).execute();
            // Only HTTP 200 writes the file. Any other code falls through to return false without
            // opening fullPath.
            if (response.code() == 200) {

                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;

                try {
                    fileOutputStream = new FileOutputStream(new File(fullPath));

                    inputStream = response.body().byteStream();

                    long read = 0;
                    byte[] data = new byte[4096];

                    // contentLength is -1 when the server sends no length, and listeners then
                    // receive -1 as the total.
                    final long fileSize = response.body().contentLength();

                    publishProgress(DownloadStatus.DOWNLOADING.getValue(), 0L, fileSize);

                    int count;

                    while((count = inputStream.read(data)) != -1) {

                        fileOutputStream.write(data, 0, count);

                        read += count;

                        // Sent after each chunk of up to 4096 bytes. For example, a 10000-byte
                        // body gives updates at 4096, 8192 and 10000.
                        publishProgress(DownloadStatus.DOWNLOADING.getValue(), read, fileSize);

                        // Cancellation is checked only between chunks; returning false here skips
                        // extraction.
                        if (isCancelled()) {
                            return false;
                        }
                    }

                    // With a known length every byte must arrive. With an unknown length any
                    // non-empty body counts, since count is always -1 once the loop ends.
                    if (fileSize != -1) {
                        return read == fileSize;
                    } else return count == -1 && read > 0;

                } catch (IOException ioe) {
                    return false;
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // Runs on the UI thread and passes the values array through unchanged.
        taskInformation.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        taskInformation.onPostExecute(success);
    }

    /**
     * Builds the Drive v3 files URL for one fixed file id with alt=media, which asks for the file
     * content rather than metadata. It is authenticated only by the API key.
     */
    private HttpUrl getHttpUrl() {
        return new HttpUrl
                .Builder()
                .scheme("https")
                .host("www.googleapis.com")
                .addPathSegment("drive")
                .addPathSegment("v3")
                .addPathSegment("files")
                .addPathSegment("1VaEP_hCY5uiLgRf575BWTvQeWDbsbBeH")
                .addEncodedQueryParameter("alt","media")
                .addEncodedQueryParameter("key", DriveConstants.getKey())
                .build();
    }
}

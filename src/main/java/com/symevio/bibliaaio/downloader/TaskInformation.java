/*
 * Callback that receives the downloader's progress values and its final success flag.
 */
package com.symevio.bibliaaio.downloader;

public interface TaskInformation {
    void onProgressUpdate(Long... values);
    void onPostExecute(Boolean response);
}

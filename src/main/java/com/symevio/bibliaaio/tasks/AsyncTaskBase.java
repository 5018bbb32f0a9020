/*
 * Runs the first given AsyncTask in the background, then passes its int result to that task's
 * onPostExecute on the main thread.
 */
package com.symevio.bibliaaio.tasks;

public class AsyncTaskBase extends android.os.AsyncTask <AsyncTask, Integer, Integer>{

    public static int SUCCESS = 1, FAILURE = 0, WAITING = 2;

    private AsyncTask asyncTask;

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);

        if(asyncTask != null)
            asyncTask.onPostExecute(result);

    }

    @Override
    protected Integer doInBackground(AsyncTask... params) {
        // With no task given, FAILURE is returned and the callback is skipped because asyncTask
        // stays null.
        if (params != null && params.length > 0) {

            asyncTask = params[0];

            return asyncTask.doInBackground();

        } else
            return FAILURE;
    }

}

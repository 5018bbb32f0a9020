/*
 * Background work returns an int code, later handed to onPostExecute.
 */
package com.symevio.bibliaaio.tasks;

public interface AsyncTask {

    public int doInBackground();

    public void onPostExecute(Integer integer);

}

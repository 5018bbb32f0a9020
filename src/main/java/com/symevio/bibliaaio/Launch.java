/*
 * Splash activity that shows a progress dialog and appends the app's version name to a label. It
 * then runs a one-time move of SEPARATOR records from the deprecated database to the current one
 * on a background thread, guarded by the "migration_done" preference. Whether the move succeeds,
 * fails or is skipped, the dialog is dismissed and startApplication pads the splash out to
 * TIME_SCREEN before opening Bible. Because the flag is written in a finally block, a failed
 * migration is not retried on later launches.
 */
package com.symevio.bibliaaio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.db.ProcessDBUpgrade;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.common.StringUtil;
import com.symevio.dal.DBs;
import com.symevio.log.Log;

import java.util.ArrayList;

public class Launch extends Activity {
    /**
     * Minimum splash duration in milliseconds; for example, a migration taking 120 ms leads to a
     * 380 ms sleep, while one taking 700 ms leads to no sleep.
     */
    private long TIME_SCREEN = 500;
    ProgressDialog progressDialog;
    TextView textView;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg){
            // Message 0 dismisses the progress dialog and message 1 does nothing; both then reach
            // the default dispatch.
            switch(msg.what){
                case 0:
                    progressDialog.dismiss();
                    break;
                case 1:
                    break;
            }
            super.dispatchMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            // Always call the superclass first
        setContentView(R.layout.launch);             // Get the layout from xml
        textView = (TextView)findViewById(R.id.textView2);
        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle(R.string.please_wait);
        progressDialog.setMessage(getString(R.string.updating_database));
        progressDialog.show();
        // Mantener la pantalla encendida
        if(SharedPreferences.get(getApplicationContext(), "light", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Posting to the decor view defers the navigation-bar inset setup until the view's queue
        // runs, after the layout has been set.
        getWindow().getDecorView().post(() -> {
            ActivityBase.setupNavigationBarInsets(this);
        });

        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // The version name is appended to the label's existing text; any failure leaves the
            // label as it is.
            textView.setText(StringUtil.format("{0} {1}",textView.getText().toString(),version + ""));
        } catch (Exception exception){}

         // update database
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                try{
                    // A missing preference counts as false, so a fresh install attempts the
                    // migration once.
                    if(!SharedPreferences.get(getApplicationContext(), "migration_done", false)) {
                        try {
                            // Reads every SEPARATOR from the deprecated database configuration.
                            ArrayList<SEPARATOR> separators = DBs.getInstance().getDB(DBSettings.getDBConfigDeprecated(getApplicationContext())).getAll(SEPARATOR.class);
                            Log.i(separators.size() + "");

                            // Each record is saved to the current database before it is removed
                            // from the old one by SEP_COD, so an interruption between the two
                            // steps leaves a copy in both rather than in neither.
                            for (SEPARATOR separator : separators) {
                                DBs.getInstance().getDB(DBSettings.getDBConfig(getApplicationContext())).save(separator);
                                DBs.getInstance().getDB(DBSettings.getDBConfigDeprecated(getApplicationContext())).remove(SEPARATOR.class, separator.SEP_COD);
                                Log.i(separator.toString());
                            }
                            // Runs only after every record has been moved without an exception.
                            ProcessDBUpgrade.verifySeparatorsForNavigator(getApplicationContext());
                        }catch (Exception ex){
                            Log.e("Migration failed", ex);
                        }finally {
                            // Set even when the migration threw, so a failed migration is not
                            // attempted again.
                            SharedPreferences.set(getApplicationContext(), "migration_done", true);
                        }
                    }
                }catch(Exception ex){
                    Log.e("Migration failed", ex);
                }finally{
                    // This finally block runs on every path, so the dialog closes and the app
                    // starts after the elapsed time is measured.
                    progressDialog.dismiss();
                    long endTime = System.currentTimeMillis();
                    startApplication(endTime - startTime);
                }
            }
        }).start();
    }

    /**
     * Sleeps on its own thread for whatever remains of TIME_SCREEN, then starts Bible and
     * finishes, which removes the splash from the back stack.
     */
    private void startApplication(final long timeOfExecution){
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // A zero or negative remainder skips the sleep entirely.
                    if ((TIME_SCREEN - timeOfExecution) > 0){
                        Thread.sleep(TIME_SCREEN - timeOfExecution);
                    }
                } catch (Exception e) {
                }
                Intent intent = new Intent(Launch.this, Bible.class);
                startActivity(intent);
                finish();
            }
        }).start();
    }

}

/*
 * Main menu activity. Each tile opens one activity, and the bibles, history and books tiles also
 * pass a "startBible" extra. When the launching intent carries the "daily" extra, DailyReading
 * opens immediately. Back uses a two-press exit. The first press sets exit, shows a toast and
 * schedules EXIT on timerTimeout; executeTask clears the flag when it receives EXIT. A second
 * press before then finishes the activity. The static isRunning flag is true from onCreate until
 * onDestroy.
 */
package com.symevio.bibliaaio;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.symevio.bibliaaio.singletons.Ads;
import com.symevio.common.StringUtil;

public class Menu extends ActivityBase
{
    private static final int EXIT = 1;
    /**
     * Holds 1 while a first back press is waiting for confirmation and 0 otherwise.
     */
    private int exit = 0;
    /**
     * Static, so other classes can check whether a menu instance is alive.
     */
    public static boolean isRunning = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        isRunning = true;

        boolean startDailyReading = getIntent().getBooleanExtra("daily", false);

        setClickEvent(R.id.search, Search.class);
        setClickEvent(R.id.separators, Separators.class);
        setClickEvent(R.id.maps, Pictures.class);

        // A single bundle, holding startBible=true, is shared by the three tiles that receive it.
        Bundle extra = new Bundle();
        extra.putBoolean("startBible", true);

        setClickEvent(R.id.bibles, BibleList.class, extra);
        setClickEvent(R.id.dictionaries, Dictionary.class);
        setClickEvent(R.id.commentaries, Commentary.class);
        setClickEvent(R.id.daily, DailyReading.class);

        setClickEvent(R.id.history, History.class, extra);

        setClickEvent(R.id.settings, Settings.class);
        setClickEvent(R.id.about, About.class);

        setClickEvent(R.id.continueReading, Bible.class);
        setClickEvent(R.id.books, Go.class, extra);

        setVersion();
        if(startDailyReading)
            startActivity(new Intent(this, DailyReading.class));
    }
    @Override
    public void executeTask(int id){
        // Receiving EXIT ends the confirmation window, so the next back press starts over with a
        // toast.
        switch(id){
            case EXIT:
                exit = 0;
                break;
        }
    }
    /**
     * Every id passed here must be a ConstraintLayout, or the cast throws. Only the first extra
     * bundle is attached; calling with none sends no extras.
     */
    private void setClickEvent(int id, Class classType, Bundle... extra){
        ((ConstraintLayout)findViewById(id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Menu.this, classType);
                if(extra.length > 0)
                    i.putExtras(extra[0]);
                Menu.this.startActivity(i);
            }
        });
    }
    /**
     * Any failure to find the label or read the package info leaves the text unchanged.
     */
    private void setVersion(){
        try {
            TextView txtVersion = (TextView)findViewById(R.id.textVersion);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            txtVersion.setText(StringUtil.format("{0} {1}",txtVersion.getText().toString(),version + ""));

        } catch (Exception e) {}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // A second press while exit is 1 closes the menu.
            if(exit == 1)
            {
                this.finish();
            }
            else
            {
                exit = 1;
                showToast("Presione de nuevo para salir");
                timerTimeout.setInterval(2500, EXIT);
            }
            // Consuming the back key here stops the default handling from finishing the activity
            // on the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isRunning = false;
        Ads.clear();
    }

}

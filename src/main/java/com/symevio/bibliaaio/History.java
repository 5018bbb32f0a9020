/*
 * Shows the stored navigation history, loaded from the database through the loadData/dataLoaded
 * pair, and lets the user jump back to an entry. loadData fills data from the HISTORY rows ordered
 * on HIS_FECHA, and dataLoaded binds that list to the ListView. A tap on a row whose action equals
 * BIBLIA splits its "@" reference into the NAVIGATOR fields, saves them, and reloads Chapter. It
 * then opens Bible or flags GoTo, depending on where this screen was launched from. The delete
 * menu asks for confirmation, removes every HISTORIAL row, and reloads the list.
 */
package com.symevio.bibliaaio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.symevio.bibliaaio.adapters.HistoryAdapter;
import com.symevio.bibliaaio.containers.HISTORY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.RunnableTask;
import com.symevio.dal.DBs;
import com.symevio.dal.Options;

import java.util.ArrayList;

public class History extends ActivityBase implements RunnableTask, AdapterView.OnItemClickListener {
    /**
     * Compared against each row's HIS_ACTION; only rows with this exact action react to a tap.
     */
    public static final String BIBLIA = "Ir A:";

    private boolean startBible;
    private ListView listView;
    private ArrayList<HISTORY> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize(R.layout.history, R.string.history, R.id.toolbar_history, R.menu.menu_history);

        setBannerEnabled(true);

        // Must be present in the intent's extras; it selects the parent class and the action taken
        // after a tap.
        startBible = getIntent().getExtras().getBoolean("startBible");
        setParentClass(startBible ? Menu.class : Bible.class);

        listView = findViewById(R.id.listView1);
        listView.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected boolean isParentActivityRunning() {
        return startBible ? Menu.isRunning : Bible.isRunning;
    }

    /**
     * The toolbar's up arrow behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position indexes data directly, so the adapter must show rows in the same order as data.
        HISTORY history = data.get(position);

        if (history.getHIS_ACTION().equals(History.BIBLIA)) {
            NAVIGATOR navigator = NAVIGATOR.getInstance(getApplicationContext());
            // Reference fields are read as book at index 0, chapter at 1, version at 3 and verse
            // at 4; index 2 is not read, and at least five parts are needed.
            String[] partes = history.getHIS_REFERENCIA().split("@");
            navigator.BOOK = Integer.parseInt(partes[0]);
            navigator.CHAPTER = Integer.parseInt(partes[1]);
            navigator.VERSE = Integer.parseInt(partes[4]);
            navigator.VERSION = partes[3];
            navigator.save();
            // Called after save, so Chapter reloads with the newly stored position.
            Chapter.getInstance(getApplicationContext()).load();

            // From Menu, Bible is started; otherwise GoTo is flagged and finishing returns to
            // Bible.
            if (startBible)
                startActivity(new Intent(this, Bible.class));
            else
                GoTo.getInstance().setGoTo();

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, getDialogStyle());
            builder.setTitle(getString(R.string.delete))
                    .setMessage(getString(R.string.delete_history))
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Removes all history rows without a filter; reloadData then refreshes
                            // the now empty list.
                            DBs.getInstance().getDB(DBSettings.getDBConfig(getApplicationContext())).execSQL("DELETE FROM HISTORIAL;");

                            reloadData();
                        }
                    })
                    .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadData() {
        super.loadData();

        Options options = new Options();
        // Rows are ordered by HIS_FECHA, using the false flag of Options.orderBy.
        options.orderBy("HIS_FECHA", false);
        data = DBs.getInstance().getDB(DBSettings.getDBConfig(getApplicationContext())).getAll(HISTORY.class, options);
    }

    @Override
    protected void dataLoaded() {
        // Binds data, which loadData must already have filled, and resets the list to its first
        // row.
        super.dataLoaded();

        listView.removeAllViewsInLayout();
        listView.invalidate();
        HistoryAdapter adapter = new HistoryAdapter(getApplicationContext(), data);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        listView.invalidate();
        listView.setSelection(0);
        registerForContextMenu(listView);
    }
}

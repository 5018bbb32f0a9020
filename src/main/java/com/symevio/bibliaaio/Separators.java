/*
 * Lists saved SEPARATOR rows whose status is created or updated, narrowed as the user types. The
 * user can open one in the Bible reader or, from a long-press menu, edit, copy, share or delete
 * it. The loaded list and the selected position live in the SeparatorsResults singleton, which
 * loadData fills and setAdapter reads, so returning to the screen can reuse them. Syncing goes
 * through timerTimeout: refresh checks the Drive account, the "sending" preference and the
 * network, then schedules executeTask, which runs the Synchronizer when rows are pending or a run
 * was forced. Handler messages turn a progress view on the first menu item on and off around each
 * run.
 */
package com.symevio.bibliaaio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.symevio.bibliaaio.adapters.SeparatorAdapter;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBHelper;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.drive.Drive;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.SeparatorsResults;
import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.synchronizer.SeparatorSyncConfiguration;
import com.symevio.bibliaaio.synchronizer.SyncStatus;
import com.symevio.bibliaaio.synchronizer.Synchronizer;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.RunnableTask;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.dal.DBs;
import com.symevio.dal.ExpresionOperator;
import com.symevio.dal.FieldParam;
import com.symevio.dal.Function;
import com.symevio.dal.Group;
import com.symevio.dal.Options;

import java.util.ArrayList;

public class Separators extends ActivityBase implements RunnableTask, AdapterView.OnItemClickListener {
    private MenuItem menuItem;
    private EditText editText;
    private ListView listView;
    private Drive drive;
    /**
     * Set by refresh. When true, executeTask syncs even with no pending rows; the flag is cleared
     * before the sync starts.
     */
    private boolean forceToUpdate;
    private ImageButton buttonClear;
    /**
     * Sender codes passed to timerTimeout and dispatched in executeTask.
     */
    private static final int SYNCHRONIZE = 0;
    private static final int REFRESH = 2;
    /**
     * Handler message codes dispatched in handleMessages. They share values with the sender codes
     * but are read by a different method.
     */
    private static final int SYNC_COMPLETED = 2;
    private static final int SYNC_IN_PROGRESS = 0;
    private static final int SYNC_OK = 3;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initialize(R.layout.separators, R.string.separators, R.id.toolbar_separator, R.menu.menu_separator, true);
        this.setBannerEnabled(true);
        this.setParentClass(Menu.class);

        this.listView = (ListView) this.findViewById(R.id.listView1);
        this.listView.setBackgroundColor(ReaderHelper.getBackgroundColor(this.getApplicationContext()));
        this.listView.setOnItemClickListener(this);
        this.registerForContextMenu(this.listView);

        this.editText = (EditText) this.findViewById(R.id.editText1);
        this.editText.addTextChangedListener(this.filterTextWatcher);

        this.buttonClear = (ImageButton) this.findViewById(R.id.buttonClear);
        this.buttonClear.setOnClickListener(new OnClearEvent());

        this.drive = new Drive(this.getApplicationContext(), this);
    }

    @Override
    protected void handleMessages(final int what) {
        super.handleMessages(what);

        // These codes need menuItem, which onPrepareOptionsMenu sets. SYNC_IN_PROGRESS puts a
        // progress bar in its action view, and SYNC_COMPLETED removes it.
        if (what == SYNC_IN_PROGRESS) {
            this.menuItem.setActionView(R.layout.progressbar);
            this.menuItem.expandActionView();
        } else if (what == SYNC_COMPLETED) {
            this.menuItem.collapseActionView();
            this.menuItem.setActionView(null);
        } else if (what == SYNC_OK) {
            Toast.makeText(this.getApplicationContext(), R.string.sync_ok, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty cached list is queried again. Otherwise the cached list is shown at the stored
        // position, for example after coming back from editing a row.
        if (SeparatorsResults.getInstance().getSeparators().size() == 0) {
            this.reloadData();
        } else {
            this.setAdapter(SeparatorsResults.getInstance().getPosition());
        }
    }

    @Override
    public void executeTask(final int sender) {
        super.executeTask(sender);

        if (sender == SYNCHRONIZE) {
            this.handler.sendMessage(this.handler.obtainMessage(SYNC_IN_PROGRESS));

            // Pending rows are those whose SEP_SYN holds the NO_SYNCHRONIZED value or an empty
            // string.
            final Options options = new Options();
            options.and("SEP_SYN", SyncStatus.NO_SYNCHRONIZED.getValue());
            options.or("SEP_SYN", "");

            final ArrayList<SEPARATOR> entities = DBs.getInstance().getDB(DBSettings.getDBConfig(this.getApplicationContext()))
                    .getAll(SEPARATOR.class, options);

            // With no pending rows and no forced run, nothing is sent. forceToUpdate is cleared
            // first, so one forced request causes one run. On success, the reader is flagged
            // through GoTo, a toast is queued, and the list is reloaded from the database.
            if (entities.size() > 0 || this.forceToUpdate) {
                this.forceToUpdate = false;

                if (new Synchronizer(this.getApplicationContext(), this, new SeparatorSyncConfiguration()).synchronize().isSuccess()) {
                    GoTo.getInstance().setGoTo();
                    this.handler.sendMessage(this.handler.obtainMessage(SYNC_OK));
                    this.reloadData();
                }
            }

            // Sent whether the sync ran, failed or was skipped, so the progress view shown above
            // is removed.
            this.handler.sendMessage(this.handler.obtainMessage(SYNC_COMPLETED));
        } else if (sender == REFRESH) {
            // A timer-driven refresh is not forced, so it syncs only when rows are pending.
            this.refresh(false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_separator, menu);
        this.menuItem = menu.getItem(0);
        // Each time the menu is prepared, a REFRESH is scheduled with no interval, which checks
        // for pending rows to sync.
        this.timerTimeout.setInterval(0, REFRESH);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();

        if (id == R.id.action_sync_up) {
            // The sync button forces a run even when no row is pending.
            this.refresh(true);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // info.id, the adapter's item id, is used as the index into the cached list.
        final int position = (int) info.id;
        final SEPARATOR separator = SeparatorsResults.getInstance().getSeparators().get(position);

        switch (item.getItemId()) {
            case 1:
                // The position is stored so the list comes back to this row after AddSeparator.
                // The row is passed to that screen by its SEP_COD under "sep_id".
                SeparatorsResults.getInstance().setPosition(position);

                Intent intent = new Intent(Separators.this, AddSeparator.class);
                intent.putExtra("sep_id", separator.getSEP_COD());
                this.startActivity(intent);
                break;
            case 2:
                // Copy and share both send the separator's SEP_TXT together with the subject
                // string.
                ReaderHelper.addToClipboard(this.getApplicationContext(), separator.getSEP_TXT(), this.getString(R.string.subject));
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.copied), Toast.LENGTH_LONG).show();
                break;
            case 3:
                ReaderHelper.share(this.getApplicationContext(), separator.getSEP_TXT(), this.getString(R.string.subject));
                break;
            case 4:
                new AlertDialog.Builder(Separators.this, this.getDialogStyle())
                        .setTitle(this.getString(R.string.delete))
                        .setMessage(this.getString(R.string.delete_separator))
                        .setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int whichButton) {
                                // Deletion is a soft delete. The status becomes DELETED and the
                                // row is saved, so the status filter in loadData hides it; it is
                                // pending with a new time, so the next sync carries it.
                                final SEPARATOR separator = SeparatorsResults.getInstance().getSeparators().get(position);
                                separator.setSEP_STA(ItemStatus.DELETED.getValue());
                                separator.setSEP_SYN(SyncStatus.NO_SYNCHRONIZED.getValue());
                                separator.setSEP_LAS_UPD(System.currentTimeMillis() + "");
                                DBs.getInstance().getDB(DBSettings.getDBConfig(Separators.this.getApplicationContext())).save(separator);

                                // After the save, the reader is flagged through GoTo, and the list
                                // goes back to the top before it is reloaded without the deleted
                                // row.
                                GoTo.getInstance().setGoTo();
                                SeparatorsResults.getInstance().setPosition(0);
                                Separators.this.reloadData();
                            }
                        }).setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
                break;
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        final Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        // A 40 millisecond vibration marks the long press.
        vibrator.vibrate(40);

        // These ids, 1 to 4, are the cases that onContextItemSelected switches on.
        menu.add(0, 1, 1, this.getString(R.string.edit));
        menu.add(0, 2, 2, this.getString(R.string.copy));
        menu.add(0, 3, 3, this.getString(R.string.share));
        menu.add(0, 4, 4, this.getString(R.string.delete));

        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Drive sees every result first, such as the account choice started by chooseAccount. Any
        // RESULT_OK then forces a sync.
        this.drive.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            this.refresh(true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        SeparatorsResults.getInstance().setPosition(position);

        // The location fields are strings parsed with Integer.parseInt, so a non-numeric value
        // throws NumberFormatException here. The navigator, including the Bible version, is saved
        // before Chapter.load is called and before the reader opens.
        final SEPARATOR separator = SeparatorsResults.getInstance().getSeparators().get(SeparatorsResults.getInstance().getPosition());
        final NAVIGATOR navigator = NAVIGATOR.getInstance(getApplicationContext());
        navigator.BOOK = Integer.parseInt(separator.getSEP_LIB());
        navigator.CHAPTER = Integer.parseInt(separator.getSEP_CAP());
        navigator.VERSE = Integer.parseInt(separator.getSEP_VER());
        navigator.VERSION = separator.getSEP_BIB_VER();
        navigator.save();

        Chapter.getInstance(this.getApplicationContext()).load();

        GoTo.getInstance().setGoTo();

        this.startActivity(new Intent(Separators.this, Bible.class));

        this.finish();
    }

    @Override
    protected void loadData() {
        final Options options = new Options();

        final Group group = new Group(options);
        // Only CREATED or UPDATED rows are listed, so rows marked DELETED stay hidden. The two
        // status tests form one group that is ANDed with the rest.
        group.or("SEP_STA", ItemStatus.CREATED.getValue());
        group.or("SEP_STA", ItemStatus.UPDATED.getValue());
        options.and(group);
        options.orderBy("SEP_DAT", false);
        // A filter text matches when it appears in SEP_TXT or SEP_NOT. Both sides are lowercased,
        // and each column goes through DBHelper.getReplacementFunction. Typing "Fe" searches for
        // "%fe%".
        if (this.editText.getText().toString().length() > 0) {
            final String text = Util.deAccent(this.editText.getText().toString().toLowerCase());

            final Group group1 = new Group(options);
            group1.and(DBHelper.getReplacementFunction(Function.lower(FieldParam.getInstance("SEP_TXT"))), "%" + text + "%", ExpresionOperator.LIKE);
            group1.or(DBHelper.getReplacementFunction(Function.lower(FieldParam.getInstance("SEP_NOT"))), "%" + text + "%", ExpresionOperator.LIKE);
            options.and(group1);
        }

        final ArrayList<SEPARATOR> separators = DBs.getInstance().getDB(DBSettings.getDBConfig(this.getApplicationContext()))
                .getAll(SEPARATOR.class, options);

        // Stores the query result for dataLoaded and onResume to show.
        SeparatorsResults.getInstance().setSeparators(separators);
    }

    @Override
    protected void dataLoaded() {
        this.setAdapter(SeparatorsResults.getInstance().getPosition());
    }

    /**
     * Rebuilds the list over the cached separators and the filter text. Selection is set twice,
     * first to the stored position and then to the argument, so the argument decides where the
     * list ends up; both callers pass the stored position.
     */
    private void setAdapter(final int position) {
        this.listView.removeAllViewsInLayout();
        this.listView.invalidate();

        final SeparatorAdapter adapter = new SeparatorAdapter(this.getApplicationContext(),
                SeparatorsResults.getInstance().getSeparators(), this.editText.getText().toString());
        this.listView.setAdapter(adapter);
        this.registerForContextMenu(this.listView);
        this.listView.setSelection(SeparatorsResults.getInstance().getPosition());
        this.listView.invalidate();
        this.listView.setSelection(position);
        this.registerForContextMenu(this.listView);
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text change calls reloadData with 500, so the list is queried again as the
            // user types.
            Separators.this.reloadData(500);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    private void sendData() {
        // No interval.
        this.timerTimeout.setInterval(0, SYNCHRONIZE);
    }

    private void refresh(final boolean forceToUpdate) {
        // Without a usable Drive setup, the user is asked to choose an account, and
        // onActivityResult calls refresh(true) on RESULT_OK. Otherwise the sync is scheduled only
        // when the "sending" preference is false and Util.netCheckin passes.
        this.forceToUpdate = forceToUpdate;

        if (!this.drive.validRequirements()) {
            this.drive.chooseAccount();
        } else {
            if (!SharedPreferences.get(this.getApplicationContext(), "sending", false) && Util.netCheckin(this.getApplicationContext()))
                this.sendData();
        }
    }

    /**
     * Clearing the text goes through filterTextWatcher like any other change, which reloads the
     * list without a filter.
     */
    private class OnClearEvent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Separators.this.editText.setText("");
        }
    }
}

/*
 * Checks separator synchronisation against DriveServer, which serves from a temporary folder
 * started before and stopped after each test. Several devices are simulated on one Application:
 * each ContextWrapper gets its own files directory and preference names, so each holds its own
 * rows, as the assertions show. Rows are written straight into a device's database as pending,
 * synchronised with Synchronizer or through the screens and background service, and compared as
 * "code note statussync" strings. All signed-in devices share one account and therefore one Drive
 * folder.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.jobs.NetworkSchedulerJobBuilder;
import com.symevio.bibliaaio.jobs.NetworkSchedulerJobService;
import com.symevio.bibliaaio.services.SynchronizationJobIntentService;
import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.synchronizer.SeparatorSyncConfiguration;
import com.symevio.bibliaaio.synchronizer.Synchronizer;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.dal.DBs;
import com.symevio.dal.Options;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.StringJoiner;

import replacements.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /**
     * The shared account of every device; the Drive folder is named after it.
     */
    private static final String ACCOUNT = "ana@example.com";
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();
    private Application app;

    @Before
    public void startDrive() throws Exception {
        app = AppRun.app();
        DriveServer.start(drive.getRoot());
    }

    @After
    public void stopDrive() {
        DriveServer.stop();
    }

    /** Another device: its own app data folder and preferences. */
    private Context device(String name) {
        // A sibling of the app's own data directory, named after the device and created on first
        // use.
        File files = new File(app.getFilesDir().getParentFile(), name);
        return new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                files.mkdirs();
                return files;
            }

            @Override
            public android.content.SharedPreferences getSharedPreferences(String prefs, int mode) {
                // Prefixing the name gives each device its own preference files.
                return super.getSharedPreferences(name + prefs, mode);
            }

            @Override
            public Context getApplicationContext() {
                // Returning this keeps code that switches to the application context on the same
                // simulated device.
                return this;
            }
        };
    }

    private static Context signIn(Context device) {
        // Signing in here is just these two preferences; no sign-in screen runs.
        SharedPreferences.set(device, "googleAccountName", ACCOUNT);
        SharedPreferences.set(device, "googleAccountType", GoogleSignIn.ACCOUNT_TYPE);
        return device;
    }

    /** A separator of John 3 as the screens write it: a new or changed row is pending (SEP_SYN "0"). */
    private static void save(Context device, String code, String note, long updated, ItemStatus status) {
        SEPARATOR separator = new SEPARATOR();
        separator.SEP_COD = code;
        separator.SEP_DAT = separator.SEP_LAS_UPD = "" + updated;
        separator.SEP_LIB = "43";
        separator.SEP_CAP = "3";
        // The code doubles as the verse number, so codes must be numeric: "3" is John 3:3.
        separator.SEP_VER = separator.SEP_VER_END = code;
        separator.SEP_BIB_VER = "RV60";
        separator.SEP_TXT = code + " " + SampleModules.verse("rv60.bbl", 43, 3, Integer.parseInt(code));
        separator.SEP_NOT = note;
        separator.SEP_STA = status.getValue();
        // "0" marks the row as waiting to be sent.
        separator.SEP_SYN = "0";
        DBs.getInstance().getDB(DBSettings.getDBConfig(device)).save(separator);
    }

    /** The device's rows as "code note status sync", by code. */
    private static String rows(Context device) {
        StringJoiner rows = new StringJoiner(", ");
        Options byCode = new Options();
        // Sorts by SEP_COD so two devices can be compared string for string.
        byCode.orderBy("SEP_COD", true);
        for (SEPARATOR row : DBs.getInstance().getDB(DBSettings.getDBConfig(device)).getAll(SEPARATOR.class, byCode))
            rows.add(row.SEP_COD + " " + row.SEP_NOT + " " + row.SEP_STA + row.SEP_SYN);
        return rows.toString();
    }

    private static void sync(Context device) {
        // The second argument is null; the test fails unless the result reports success.
        assertTrue(new Synchronizer(device, null, new SeparatorSyncConfiguration()).synchronize().isSuccess());
    }

    @Test
    public void twoDevicesSeeEachOthersNewEditedAndDeletedSeparatorsTheNewerWinning() {
        Context a = signIn(device("a")), b = signIn(device("b"));
        // Three rows created on a are pushed, then pulled by b; both end up CREATED and
        // synchronized ("01").
        save(a, "1", "uno", 100, ItemStatus.CREATED);
        save(a, "2", "dos", 100, ItemStatus.CREATED);
        save(a, "3", "tres", 100, ItemStatus.CREATED);
        sync(a);
        sync(b);
        assertEquals("1 uno 01, 2 dos 01, 3 tres 01", rows(b));
        assertEquals(rows(b), rows(a));

        // Row 1 is edited on both devices, and a's edit at 400 beats b's at 300. Row 2 is deleted
        // on b only.
        save(a, "1", "uno A", 400, ItemStatus.UPDATED);
        save(b, "1", "uno B", 300, ItemStatus.UPDATED);
        save(b, "2", "dos", 300, ItemStatus.DELETED);
        // Row 3 is deleted on a at 200 but edited on b at 300, so b's edit wins and the row
        // survives.
        save(a, "3", "tres", 200, ItemStatus.DELETED);
        save(b, "3", "tres B", 300, ItemStatus.UPDATED);
        save(b, "4", "cuatro", 300, ItemStatus.CREATED);
        // a syncs a second time to pick up what b sent after a's first sync.
        sync(a);
        sync(b);
        sync(a);
        // Deleted row 2 is gone from both devices rather than kept with a deleted status.
        assertEquals("1 uno A 01, 3 tres B 01, 4 cuatro 01", rows(a));
        assertEquals(rows(a), rows(b));
        // Drive holds the folder, data.db and each device's backup of the month, made once.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), SharedPreferences.get(a, "backup", new int[]{-2}));
        assertEquals(4, new File(drive.getRoot(), ACCOUNT).list((dir, name) -> name.endsWith(".json")).length);

        // The Drive copy is gone (removed there, or another account): a's synchronized rows stay and fill the new one.
        for (File file : new File(drive.getRoot(), ACCOUNT).listFiles())
            file.delete();
        // With the Drive folder emptied, a's synchronized rows are sent again, and a fresh device
        // c receives all of them.
        sync(a);
        assertEquals(rows(b), rows(a));
        Context c = signIn(device("c"));
        sync(c);
        assertEquals(rows(a), rows(c));
    }

    @Test
    public void syncItemWithoutAccountSignsInThenSyncsAndListsTheMergedRows() throws Exception {
        SampleModules.install(app);
        Context other = signIn(device("otro"));
        // The remote row comes from another device, while this app holds only a pending local row
        // and no account.
        save(other, "1", "remota", 100, ItemStatus.CREATED);
        sync(other);
        save(app, "2", "local", 200, ItemStatus.CREATED);
        Separators separators = Robolectric.buildActivity(Separators.class).setup().get();
        ListView list = separators.findViewById(R.id.listView1);
        // Before syncing, the list shows only the local row.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Opening the screen already asks for an account (the menu's refresh); the item asks again.
        ShadowActivity shadow = shadowOf(separators);
        // Consumes the request made while opening, so the next request read comes from the sync
        // item.
        AppRun.waitFor(() -> shadow.getNextStartedActivityForResult() != null);

        separators.onOptionsItemSelected(new RoboMenuItem(R.id.action_sync_up));
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.intent.getAction());
        // Delivering the sign-in result with an account name stores that account and starts the
        // sync.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, ACCOUNT));
        assertEquals(ACCOUNT, SharedPreferences.get(app, "googleAccountName", ""));
        // One main-looper task at a time, so the progress bar is seen between the sync's messages.
        MenuItem item = ((Toolbar) separators.findViewById(R.id.toolbar_separator)).getMenu().getItem(0);
        boolean progress = false;
        // Runs one main-looper task at a time for up to 10 seconds, noting whether the item's
        // action view is ever a ProgressBar, until the list has both rows.
        for (long end = System.currentTimeMillis() + 10000; list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            progress |= item.getActionView() instanceof ProgressBar;
        }
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(progress);
        // The progress view is removed once the sync ends.
        assertNull(item.getActionView());
        assertEquals(app.getString(R.string.sync_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("1 remota 01, 2 local 01", rows(app));
    }

    @Test
    public void backgroundServiceSyncsWhenRowsArePendingAndSkipsOtherwise() throws Exception {
        SampleModules.install(app);
        signIn(app);
        // Opening the reader schedules the network job, as the next line checks.
        Robolectric.buildActivity(Bible.class).setup();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        assertEquals(NetworkSchedulerJobService.class.getName(), jobs.getPendingJob(NetworkSchedulerJobBuilder.JOB_ID).getService().getClassName());
        Robolectric.buildService(NetworkSchedulerJobService.class).create().get().onStartJob(null);
        Context other = signIn(device("otro"));
        save(other, "1", "remota", 100, ItemStatus.CREATED);
        sync(other);

        // A connectivity change queues job 1001.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.waitFor(() -> jobs.getPendingJob(1001) != null);
        // Nothing local is pending, so no sync runs and the remote row is not fetched.
        work();
        assertEquals("", rows(app));
        save(app, "2", "local", 200, ItemStatus.CREATED);
        // With Drive stopped, the sync fails and the new row stays pending ("00").
        DriveServer.stop();
        work();
        assertEquals("2 local 00", rows(app));
        DriveServer.start(drive.getRoot());
        // With Drive back, the pending row goes up and the remote row comes down, both
        // synchronized.
        work();
        assertEquals("1 remota 01, 2 local 01", rows(app));
    }

    /** The host's part: the system hands the service its work. */
    private static void work() throws Exception {
        SynchronizationJobIntentService service = Robolectric.buildService(SynchronizationJobIntentService.class).create().get();
        // onHandleWork is called through reflection on a created service, so the work runs at once
        // on the test thread.
        java.lang.reflect.Method onHandleWork = SynchronizationJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, new Intent());
    }
}

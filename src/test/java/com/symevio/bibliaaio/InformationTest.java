/*
 * Drives the app's update-information flow end to end. serveAndRun puts entries on the settings
 * server and makes the connectivity receiver schedule the job. It then runs the service's work by
 * hand. Only after that is the Bible reader built, so the reader shows what the job stored. One
 * test checks a block entry whose deadline has passed; the other checks a warning entry followed
 * by a second run.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.symevio.bibliaaio.http.HttpRequest;
import com.symevio.bibliaaio.receivers.ConnectivityChangeReceiver;
import com.symevio.bibliaaio.services.InformationJobIntentService;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.HttpUrl;
import replacements.SettingsServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InformationTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /**
     * PAST lies before any run of these tests and LATER after it, so a deadline set to PAST has
     * already expired and one set to LATER has not.
     */
    private static final String PAST = "2020-01-01T00:00:00.000Z", LATER = "2099-01-01T00:00:00.000Z";
    private static final String URL = "https://example.com/app/9";

    /**
     * Builds one server entry as JSON in which only the flags and deadlines vary. Version, URL and
     * both messages are fixed, so the tests can assert "Actualice", "Bloqueada" and URL; for
     * example, entry(false, LATER, true, PAST) blocks the app with its block deadline already
     * past.
     */
    private static String entry(boolean warn, String warningDeadline, boolean block, String blockDeadline) {
        return "{\"version\":\"9\",\"url\":\"" + URL + "\",\"showWarningMessage\":" + warn + ",\"warningMessage\":\"Actualice\","
                + "\"warningDeadLine\":\"" + warningDeadline + "\",\"blockApp\":" + block + ",\"blockMessage\":\"Bloqueada\","
                + "\"blockDeadLine\":\"" + blockDeadline + "\"}";
    }

    /** The server gets a pro entry (first) and the given one; a connectivity change runs the job (the host delivers it). */
    private static void serveAndRun(Application app, String entry) throws Exception {
        SettingsServer.start();
        HttpUrl settings = HttpUrl.get("http://settings-server.example:3000/settings");
        assertNotNull(HttpRequest.post(settings, entry(false, LATER, false, LATER)));
        assertNotNull(HttpRequest.post(settings, entry));
        // JobIntentService keeps its enqueuers in a static map that outlives a test. Clearing it
        // makes the receiver's enqueue reach this test's JobScheduler, which the pending-job check
        // reads.
        java.lang.reflect.Field cache = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer"); // holds an earlier test's scheduler
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The connectivity broadcast is what schedules the job. The test only asserts that job
        // 2001 is pending, and nothing here runs it, so onHandleWork is called through reflection
        // on a created service.
        new ConnectivityChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(2001));
        java.lang.reflect.Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(InformationJobIntentService.class).create().get(), new Intent());
    }

    @Test
    public void aServedBlockEntryLocksTheReaderAndItsButtonClosesIt() throws Exception {
        Application app = AppRun.app();
        SampleModules.install(app);
        serveAndRun(app, entry(false, LATER, true, PAST));
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bloqueada", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view;
        // Activities started earlier are skipped until the ACTION_VIEW intent from the block
        // button turns up.
        do view = shadowOf(app).getNextStartedActivity(); while (!Intent.ACTION_VIEW.equals(view.getAction()));
        assertEquals(URL, view.getDataString());
        assertTrue(bible.isFinishing());
    }

    @Test
    public void aWarningEntryPastItsDeadlineShowsTheNoticeAndTheServerIsAskedOnceAMonth() throws Exception {
        Application app = AppRun.app();
        SampleModules.install(app);
        serveAndRun(app, entry(true, PAST, false, LATER));
        // This second run serves a block entry, yet the dialog asserted below still carries the
        // warning message, so the second job run must not take the newer entry.
        serveAndRun(app, entry(false, LATER, true, PAST));
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Actualice", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(bible.isFinishing());
    }
}

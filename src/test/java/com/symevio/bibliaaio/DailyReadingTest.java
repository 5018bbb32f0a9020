/*
 * Robolectric tests for the daily reading feature. They cover the DailyReading screen and its
 * calendar picker, the receiver that re-arms the reminder alarms, the job service that posts the
 * notification, and the 2x4 home screen widget. Every test installs the sample modules and may
 * rewrite the devotional module through direct SQL, so that any date maps to Juan 3:14-15. The
 * alarm flow is driven by hand in the order the platform would: DailyReadingReceiver.onReceive
 * schedules the jobs and re-arms the alarms, then the service's onHandleWork is called by
 * reflection to do the enqueued work. Expected texts are built from SampleModules.verse, so they
 * follow the sample data.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.jobs.NetworkSchedulerJobBuilder;
import com.symevio.bibliaaio.receivers.DailyReadingReceiver;
import com.symevio.bibliaaio.services.DailyReadingJobIntentService;
import com.symevio.bibliaaio.textviewer.ObservableScrollView;
import com.symevio.bibliaaio.util.AlarmHelper;
import com.symevio.bibliaaio.widget.Widget2x4;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/** Daily reading: the screen, the calendar, the reminder alarms and notification, the widgets. */
@RunWith(RobolectricTestRunner.class)
public class DailyReadingTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /** Installs the sample modules; with oneReading every devotional row reads John 3:14-15. */
    private static Application install(boolean oneReading) {
        // With oneReading set, every row of spurgeon.cmt is rewritten to Juan 3:14-15. The passage
        // then no longer depends on today's date, which the notification and widget tests need.
        Application app = AppRun.app();
        SampleModules.install(app);
        if (oneReading)
            sql(app, "spurgeon.cmt", "UPDATE Commentary SET Book = 43, ChapterBegin = 3, ChapterEnd = 3, VerseBegin = 14, VerseEnd = 15");
        return app;
    }

    private static void sql(Application app, String module, String sql) {
        // Opens the installed module file under files/modules; flag 0 is
        // SQLiteDatabase.OPEN_READWRITE, so updates and deletes go to the very file the app reads.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "modules/" + module).getPath(), null, 0);
        db.execSQL(sql);
        db.close();
    }

    private static String passage(String bible) {
        // Joins the two verses with a newline, the same way the screen, the notification and the
        // widget lay out Juan 3:14-15, so the expected text is built from the given Bible module.
        return SampleModules.verse(bible, 43, 3, 14) + "\n" + SampleModules.verse(bible, 43, 3, 15);
    }

    private static String text(DailyReading daily) {
        return ((TextView) daily.findViewById(R.id.daily_text)).getText().toString();
    }

    private static DailyReading open() {
        DailyReading daily = Robolectric.buildActivity(DailyReading.class).setup().get();
        AppRun.waitFor(() -> text(daily).length() > 0);
        return daily;
    }

    /** Presses the calendar item, picks the day and hands the result back. */
    private static void pick(DailyReading daily, int year, int month, int day) {
        // Clicking the calendar item starts Calendar for a result. The request is taken from the
        // shadow, and Calendar is built with the same intent, as the system would do.
        shadowOf(daily).clickMenuItem(R.id.action_calendar);
        ShadowActivity.IntentForResult request = shadowOf(daily).getNextStartedActivityForResult();
        Calendar calendar = Robolectric.buildActivity(Calendar.class, request.intent).setup().get();
        // The calendar opens on the day passed in the "date" extra; a missing extra would read as
        // 0.
        assertEquals(request.intent.getLongExtra("date", 0), ((CalendarView) calendar.findViewById(R.id.calendarView)).getDate());
        // Month numbers start at zero, as in CalendarView, so (2018, 0, 6) means 6 January 2018.
        // Picking a day ends the Calendar activity at once.
        calendar.onSelectedDayChange(calendar.findViewById(R.id.calendarView), year, month, day);
        assertTrue(calendar.isFinishing());
        // Hands Calendar's result code and intent back to DailyReading, which then loads the
        // picked day.
        shadowOf(daily).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
    }

    /** The alarm's broadcast; returns the jobs then pending. */
    private static JobScheduler receive(Application app, int requestCode) {
        // Calls the receiver directly with the request code that its alarm's intent carries, then
        // returns the JobScheduler so the caller can look for the job the receiver scheduled.
        new DailyReadingReceiver().onReceive(app, new Intent(app, DailyReadingReceiver.class).putExtra("requestCode", requestCode));
        return app.getSystemService(JobScheduler.class);
    }

    /** The host's part: the enqueued work handed to the service (not delivered under Robolectric). */
    private static void work(Intent intent) {
        try {
            // onHandleWork is not public, so it is found by reflection, made accessible and called
            // on a freshly created service with the given intent.
            java.lang.reflect.Method onHandleWork = DailyReadingJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(Robolectric.buildService(DailyReadingJobIntentService.class).create().get(), intent);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into an AssertionError so that the test fails instead
            // of passing silently.
            throw new AssertionError(e);
        }
    }

    /** The reading's notification (not the group summary), or null. */
    private static Notification posted(Application app) {
        // Group summary notifications are skipped, so the first notification left is the reading
        // itself.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications())
            if ((notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0)
                return notification;
        return null;
    }

    @Test
    public void menuOpensTodaysReadingAndThePickedDayShowsItsRowSharedWhole() {
        Application app = install(false);
        Robolectric.buildActivity(Menu.class).setup().get().findViewById(R.id.daily).performClick();
        DailyReading daily = AppRun.next(DailyReading.class).get();
        AppRun.waitFor(() -> text(daily).length() > 0);
        // The screen starts on today's date, with the header written as a Spanish long date, for
        // example "06 de enero de 2018", followed by a newline.
        assertTrue(text(daily).startsWith(new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES")).format(new java.util.Date()) + "\n"));

        pick(daily, 2018, 0, 6);
        AppRun.waitFor(() -> text(daily).startsWith("06 de enero de 2018"));
        // The expected text is the date, a blank line, the two verses of that day's row and a line
        // giving the reference, version and devotional title. Both asserted titles are the day of
        // the year minus one: 6 January gives 5, and 1 July, the 182nd day of 2018, gives 181 in
        // the next test.
        assertEquals("06 de enero de 2018\n\n" + SampleModules.verse("rv60.bbl", 43, 3, 1) + "\n" + SampleModules.verse("rv60.bbl", 43, 3, 2)
                + "\n\nJuan 3:1-2 [RV60] Meditación del día 5", text(daily));
        NAVIGATOR navigator = NAVIGATOR.getInstance(app);
        // Showing the reading also moves the shared position to its first verse, Juan 3:1.
        assertEquals("43 3 1", navigator.BOOK + " " + navigator.CHAPTER + " " + navigator.VERSE);

        shadowOf(daily).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text(daily), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inSummerTimeThePickedDayKeepsItsRow() {
        TimeZone zone = TimeZone.getDefault();
        // Madrid keeps summer time in July, so the picked day must not move to the previous day's
        // row when the clock shifts. The zone is restored in finally, because it is global to the
        // JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            install(false);
            DailyReading daily = open();
            pick(daily, 2018, 6, 1);
            AppRun.waitFor(() -> text(daily).startsWith("01 de julio de 2018"));
            assertTrue(text(daily), text(daily).endsWith("Meditación del día 181"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aDayWithoutAReadingShowsAndSharesNothing() {
        Application app = install(false);
        sql(app, "spurgeon.cmt", "DELETE FROM Commentary");
        DailyReading daily = Robolectric.buildActivity(DailyReading.class).setup().get();
        // Runs the load at once rather than waiting for the screen's timer; idling the main looper
        // then lets its result reach the text view.
        daily.executeTask(101); // LOAD_DATA, which the screen's timer also runs
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(daily));
        shadowOf(daily).clickMenuItem(R.id.action_share);
        // With no text there is nothing to share, so no chooser is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void scrollStopsAreReportedHoweverTheScrollViewIsMade() {
        // The array starts at -1, so a result of 0 proves the listener was really called,
        // reporting the unscrolled position.
        long[] stopped = {-1};
        ObservableScrollView view = new ObservableScrollView(AppRun.app());
        // The scroll view is built in code rather than inflated, then attached to an activity so
        // that it has a window.
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(view);
        view.setOnScrollStoppedListener(y -> stopped[0] = y);
        view.startScrollerTask();
        // Moves the main looper 200 ms ahead, so the stop check posted by startScrollerTask runs
        // and sees no movement.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(0, stopped[0]);
    }

    @Test
    public void passageMissingInTheReadersOrTheNotificationsVersionComesFromRv60() {
        Application app = install(true);
        // Juan is removed from the TLA module and TLA is made the reader's version, so the passage
        // has to be taken from RV60 instead.
        sql(app, "tla.bbl", "DELETE FROM Bible WHERE Book = 43");
        NAVIGATOR navigator = NAVIGATOR.getInstance(app);
        navigator.VERSION = "TLA";
        navigator.save();
        String shown = text(open());
        assertTrue(shown, shown.contains("\n" + passage("rv60.bbl") + "\n\nJuan 3:14-15 [RV60] Meditación"));

        work(new Intent());
        // The notification falls back the same way: its title starts the RV60 verse text and its
        // body is the RV60 passage.
        assertEquals("Texto de ejemplo rv60...", posted(app).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(passage("rv60.bbl"), posted(app).extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
    }

    @Test
    public void readingAlarmReArmsBothAlarmsAndPostsTheNotificationUnlessTurnedOff() {
        Application app = install(true);
        // The reading alarm's broadcast leaves job 2002 pending.
        assertNotNull(receive(app, AlarmHelper.REQUEST_CODE_READING).getPendingJob(2002));
        TreeSet<String> alarms = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms())
            alarms.add(String.format("%tR %d", alarm.triggerAtTime, shadowOf(alarm.operation).getSavedIntent().getIntExtra("requestCode", 0)));
        assertEquals("[02:00 236, 10:00 235]", alarms.toString());

        work(new Intent());
        Notification notification = posted(app);
        assertEquals("Lectura de Hoy", notification.tickerText.toString());
        assertEquals("Texto de ejemplo tla libro...", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(passage("tla.bbl"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim());
        // The notification's content intent opens Menu, which in turn starts DailyReading, the
        // screen the next call checks for.
        Robolectric.buildActivity(Menu.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        AppRun.next(DailyReading.class);

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Clicking this settings checkbox turns the daily notification off. Earlier notifications
        // are then cleared, so that posted sees only what the next run of the work posts.
        settings.findViewById(R.id.checkBox1).performClick();
        app.getSystemService(NotificationManager.class).cancelAll();
        work(new Intent());
        assertNull(posted(app));
    }

    @Test
    public void nightAlarmClosesOpenScreensWithoutReopeningTheMenuAndReschedulesTheNetworkJob() {
        Application app = install(false);
        DailyReading daily = open();
        // Request code 236 is the one the reading test found armed for 02:00; its broadcast
        // reschedules the network job.
        assertNotNull(receive(app, 236).getPendingJob(NetworkSchedulerJobBuilder.JOB_ID));
        // With the "destroy" extra the work closes open screens; since no new activity is started
        // afterwards, the Menu is not reopened.
        work(new Intent().putExtra("destroy", true));
        AppRun.waitFor(daily::isFinishing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void widgetUpdateShowsTheDayAndThePassageAndOpensTheScreens() {
        Application app = install(true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creating the widget through the shadow manager runs its update, which fills the views
        // asynchronously, so the test waits for the day text.
        int id = widgets.createWidget(Widget2x4.class, R.layout.widget_lectura);
        View widget = widgets.getViewFor(id);
        TextView day = widget.findViewById(R.id.textView1), message = widget.findViewById(R.id.txtMensaje);
        AppRun.waitFor(() -> day.getText().length() > 0);
        // The widget shows today's day of the month, for example "6", and below it the TLA text of
        // Juan 3:14-15.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH)), day.getText().toString());
        assertEquals(passage("tla.bbl"), message.getText().toString().trim());

        int[] targets = {R.id.txtMensaje, R.id.textView1, R.id.imageView1};
        Class<?>[] opened = {DailyReading.class, Bible.class, Bible.class};
        // Each clickable view starts its own screen: the message opens DailyReading, and the day
        // and the image open the Bible reader.
        for (int i = 0; i < targets.length; i++) {
            widget.findViewById(targets[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

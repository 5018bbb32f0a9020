/*
 * Checks the logging switch through the Settings screen. Enabling it schedules job 2003 and sends
 * Log.w lines to today's file, and the move-logs work copies that file to external storage under
 * the same name. Logging stays on across a second app start, and unchecking the box stops new
 * lines. The second test enables logging directly and runs daily-reading work with no activity
 * built.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.*;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.symevio.bibliaaio.services.DailyReadingJobIntentService;
import com.symevio.log.Log;
import com.symevio.log.configuration.LogConfiguration;
import com.symevio.log.services.MoveLogsJobIntentService;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /**
     * A missing file reads as the empty string, so a contains check fails as an assertion rather
     * than an exception.
     */
    private static String read(File file) throws Exception {
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void enabledLogsReachTodaysFileTheCopyAndSurviveARestart() throws Exception {
        Context app = AppRun.app();
        SampleModules.install(app);
        Robolectric.buildActivity(Menu.class).setup().get().findViewById(R.id.settings).performClick();
        Settings settings = AppRun.next(Settings.class).get();
        settings.findViewById(R.id.checkBoxLogs).performClick();
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2003));
        Log.w("una línea de prueba");
        File today = LogConfiguration.getTodaysFile(app);
        assertTrue(read(today).contains("una línea de prueba"));

        // the host's part: the queued work is delivered
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(MoveLogsJobIntentService.class).create().get(),
                "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        // The copy keeps today's file name but sits in the app's external files folder.
        assertTrue(read(new File(app.getExternalFilesDir(null), today.getName())).contains("una línea de prueba"));

        // The test's name treats these two calls as a restart, and the next line must still reach
        // today's file, so the enabled state has to come back from where it was kept.
        AppRun.app();
        AppRun.start();
        Log.w("después de reiniciar");
        assertTrue(read(today).contains("después de reiniciar"));

        // On a fresh Settings screen the checkbox turns logging off, because logging was on; a
        // line written afterwards must not appear in the file.
        Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.checkBoxLogs).performClick();
        Log.w("ya sin registros");
        assertFalse(read(today).contains("ya sin registros"));
    }

    @Test
    public void backgroundWorkWithNoScreenLogsToTodaysFile() throws Exception {
        Context app = AppRun.app();
        SampleModules.install(app);
        LogConfiguration.getInstance(app).setEnabled(true);

        AppRun.app();
        // the host's part: the alarm's queued work is delivered in a process with no screen
        ReflectionHelpers.callInstanceMethod(Robolectric.buildService(DailyReadingJobIntentService.class).create().get(),
                "onHandleWork", ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        // Only this prefix is matched, so the check does not depend on the value written after it.
        assertTrue(read(LogConfiguration.getTodaysFile(app)).contains("createNotification:currentDate="));
    }
}

/*
 * Test helpers that stand in for the Android host. app resets static singletons to mimic a fresh
 * process, and start walks Launch into Bible and through the optional download screen. next builds
 * whichever activity a screen started, and waitFor pumps the main looper while background threads
 * work. The settles rule waits for the screens' timer threads, so one test's work does not leak
 * into the next.
 */
package com.symevio.bibliaaio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import java.util.function.BooleanSupplier;

/**
 * The host's part in a run: the program's screens start each other and work on timer threads;
 * here the started activities are built and the main looper is run until a condition holds.
 */
public class AppRun {
    /** Singletons and flags that a new process starts without. */
    private static final Class<?>[] PROCESS_STATE = {com.symevio.dal.DBs.class, com.symevio.bibliaaio.containers.NAVIGATOR.class,
            com.symevio.bibliaaio.singletons.Modules.class, com.symevio.bibliaaio.singletons.Chapter.class,
            com.symevio.bibliaaio.singletons.Ads.class, com.symevio.bibliaaio.singletons.DictionaryResults.class,
            com.symevio.bibliaaio.singletons.FindingResults.class, com.symevio.bibliaaio.singletons.GoTo.class,
            com.symevio.bibliaaio.singletons.SeparatorsResults.class, com.symevio.bibliaaio.singletons.TemporaryClicks.class,
            com.symevio.bibliaaio.util.Preferences.class, com.symevio.log.configuration.LogConfiguration.class,
            com.symevio.bibliaaio.ads.AdsInitializer.class, Bible.class, Menu.class};

    /** The application as a new process meets it: the cached singletons are dropped. */
    public static Application app() {
        try {
            for (Class<?> type : PROCESS_STATE)
                for (java.lang.reflect.Field field : type.getDeclaredFields())
                    if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getName().equals("isRunning"))) {
                        field.setAccessible(true);
                        // A boolean field gets false, since a primitive cannot be set to null;
                        // every other matching field gets null.
                        field.set(null, field.getType() == boolean.class ? (Object) false : null);
                    }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowEnvironment.addExternalDir("external");
        Application app = RuntimeEnvironment.getApplication();
        // Deletes files that earlier tests left in the OBB folder; delete fails on non-empty
        // subfolders, so those are kept.
        for (java.io.File file : app.getObbDir().listFiles())
            file.delete();
        return app;
    }

    /**
     * A rule that lets the screens' timer threads finish the work they are doing (and short delays
     * run out) before a test ends, so that no message they post reaches the next test's start.
     */
    public static TestRule settles() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // If the test body throws, the wait is skipped and the failure passes straight
                // out.
                base.evaluate();
                long end = System.currentTimeMillis() + 2000;
                // Ends once no timer thread is running or blocked, and either two seconds have
                // passed or none is in a timed wait. Short delays get up to two seconds to run
                // out, while busy threads are waited on up to waitFor's ten-second limit.
                waitFor(() -> timers(Thread.State.RUNNABLE, Thread.State.BLOCKED)
                        && (System.currentTimeMillis() > end || timers(Thread.State.TIMED_WAITING)));
            }
        };
    }

    /** True when no timer thread of a screen is in one of the states. */
    private static boolean timers(Thread.State... states) {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("TimerTimeout") && java.util.Arrays.asList(states).contains(thread.getState()))
                return false;
        return true;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            // Each pass runs the due main-looper messages, then sleeps 10 ms so background threads
            // can post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity a screen started, built and set up, once one has been started. */
    public static <T extends android.app.Activity> ActivityController<T> next(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            // Waits until some activity was started, then skips intents without a component until
            // an explicit one arrives; any other class than the one expected fails the test.
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent.getComponent() == null);
        if (!intent.getComponent().getClassName().equals(type.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Launch, as a user starts the program (after app()); returns Bible once it shows a chapter or closes. */
    public static Bible start() {
        Robolectric.buildActivity(Launch.class).setup();
        Bible bible = next(Bible.class).get();
        ShadowActivity shadow = shadowOf(bible);
        // Bible either requests DownloaderActivity for a result or fills its text; the wait ends
        // on whichever happens first.
        waitFor(() -> downloaderRequest(shadow) || text(bible).length() > 0);
        if (downloaderRequest(shadow)) {
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class, request.intent).setup().get();
            waitFor(downloader::isFinishing);
            // The download screen is built from Bible's own request and run until it finishes. Its
            // result code and intent are then handed back to Bible, as onActivityResult would
            // receive them.
            shadow.receiveResult(request.intent, shadowOf(downloader).getResultCode(), shadowOf(downloader).getResultIntent());
            waitFor(() -> bible.isFinishing() || text(bible).length() > 0);
        }
        return bible;
    }

    /** True when the next request for a result is DownloaderActivity's; drops the others (the permission request). */
    private static boolean downloaderRequest(ShadowActivity shadow) {
        // While peeking, consumes requests from the front of the queue that are not the
        // downloader's, so a permission request queued first does not hide it.
        while (shadow.peekNextStartedActivityForResult() != null) {
            android.content.ComponentName component = shadow.peekNextStartedActivityForResult().intent.getComponent();
            if (component != null && component.getClassName().equals(DownloaderActivity.class.getName()))
                return true;
            shadow.getNextStartedActivityForResult();
        }
        return false;
    }

    /** The reader's text. */
    public static CharSequence text(Bible bible) {
        return ((TextView) bible.findViewById(R.id.main_text)).getText();
    }
}

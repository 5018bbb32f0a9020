/*
 * Robolectric tests of ad behaviour across a simulated process. app resets cached state and stores
 * preferences, historyBanner opens History and waits for the ad service, and runLocationJob drives
 * the country lookup by hand. The tests cover the banner on first use versus later sessions, the
 * lookup against stub location servers, and an interstitial shown on leaving the reader.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.app.JobIntentService;

import com.google.android.gms.ads.AdView;
import com.symevio.bibliaaio.ads.AdsInitializer;
import com.symevio.bibliaaio.services.LocationJobIntentService;
import com.symevio.bibliaaio.singletons.Ads;
import com.symevio.bibliaaio.util.SharedPreferences;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacements.IpLocationServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /** History (a screen with the banner enabled) as the menu opens it; its banner once the ad service is up. */
    private static AdView historyBanner() {
        History history = Robolectric.buildActivity(History.class, new Intent().putExtra("startBible", true)).setup().get();
        AppRun.waitFor(() -> AdsInitializer.getInstance().isInitialized());
        return history.findViewById(R.id.adView);
    }

    /** The host delivers the location job's work. */
    private static void runLocationJob() throws Exception {
        // The protected onHandleWork is invoked by reflection on its JobIntentService declaration,
        // which dispatches to LocationJobIntentService's override, so the work runs synchronously
        // on the test thread instead of through the scheduler.
        java.lang.reflect.Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(Robolectric.buildService(LocationJobIntentService.class).create().get(), new Intent());
    }

    private static Application app(boolean firstUse, String country) throws Exception {
        java.lang.reflect.Field cache = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer"); // holds an earlier test's scheduler
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Application app = AppRun.app();
        SampleModules.install(app);
        // Stored before any screen starts, so the code under test reads these values on its first
        // look.
        SharedPreferences.set(app, "first_use", firstUse);
        SharedPreferences.set(app, "country", country);
        return app;
    }

    @Test
    public void theFirstUseShowsNoBannerAndALaterSessionLoadsIt() throws Exception {
        app(true, "MX");
        AdView first = historyBanner();
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(0, first.getChildCount());
        Ads.clear(); // a new session: Menu's onDestroy clears it
        AdView later = historyBanner();
        // The ad loads asynchronously, so the test pumps the looper until the AdView holds one
        // child.
        AppRun.waitFor(() -> later.getChildCount() == 1);
        assertEquals(View.VISIBLE, later.getVisibility());
    }

    @Test
    public void theLookupFallsThroughFailingServicesAndAStoredBOHidesTheBanner() throws Exception {
        Application app = app(false, "");
        IpLocationServer.start("BO");
        // The stub answers BO but the IP2LOCATION endpoint fails, so a country can only come from
        // another service.
        IpLocationServer.fail(IpLocationServer.IP2LOCATION);
        AdView banner = historyBanner(); // no country yet: ads count as available and the lookup starts
        AppRun.waitFor(() -> banner.getChildCount() == 1);
        // A pending job with this id shows that the lookup was queued rather than run; the test
        // then runs it itself.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(1075));
        runLocationJob();
        assertEquals("BO", SharedPreferences.get(app, "country", ""));
        Ads.clear();
        // After a session reset, the stored BO makes History hide the banner.
        assertEquals(View.GONE, historyBanner().getVisibility());

        IpLocationServer.start("PE");
        IpLocationServer.fail(IpLocationServer.IP2LOCATION);
        // With two services failing, the country still arrives from a remaining one and replaces
        // the stored BO.
        IpLocationServer.fail(IpLocationServer.GEOJS);
        runLocationJob();
        assertEquals("PE", SharedPreferences.get(app, "country", ""));
    }

    @Test
    public void anInterstitialLoadedOnTheReaderIsShownOnFinishAndTheReaderThenCloses() throws Exception {
        Application app = app(false, "MX");
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AppRun.waitFor(() -> AppRun.text(bible).length() > 0 && AdsInitializer.getInstance().isInitialized());
        bible.findViewById(R.id.main_text).performClick(); // the first tap lets the interstitial load
        // Delivers the messages posted by the tap before the menu is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        bible.findViewById(R.id.relativeLayoutMenu).performClick();
        assertFalse(bible.isFinishing()); // the ad is on screen
        AppRun.waitFor(bible::isFinishing);
        assertTrue(Ads.getInstance(app).interstitialDisplayed());
        Intent next;
        // Skips started intents that have no component until the first explicit one, which must be
        // Menu.
        do next = shadowOf(app).getNextStartedActivity(); while (next.getComponent() == null);
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
    }
}

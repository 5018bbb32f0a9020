/*
 * Covers the main menu, the About screen and the Bible version list. Shared helpers open the
 * reader, or a screen as if reached from the menu, over the sample modules. started() pops one
 * intent at a time from the application's queue, so helpers drain stale intents first and each
 * assertion sees the intent its own click produced.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.symevio.bibliaaio.containers.NAVIGATOR;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Menu, About and BibleList. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /**
     * Returns null once no started intent is left; reader() relies on that to empty the queue.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The reader showing its chapter over the sample modules, the requests of its start dropped. */
    static ActivityController<Bible> reader() {
        SampleModules.install(AppRun.app());
        var reader = Robolectric.buildActivity(Bible.class).setup();
        // Waiting for chapter text lets the reader's start finish before the empty loop below
        // drains its started intents. Without the wait, a late start could later be read as the
        // test's own intent.
        AppRun.waitFor(() -> AppRun.text(reader.get()).length() > 0);
        while (started() != null) ;
        return reader;
    }

    /** A screen opened from a Menu tile over the sample modules. */
    static <T extends Activity> T fromMenu(Class<T> screen) {
        SampleModules.install(AppRun.app());
        // Menu is built first, and the screen gets the startBible extra that the menu tiles add,
        // as the expected tile string below shows.
        Robolectric.buildActivity(Menu.class).setup();
        return Robolectric.buildActivity(screen, new Intent().putExtra("startBible", true)).setup().get();
    }

    private static ListView versions(BibleList list) {
        ListView rows = list.findViewById(R.id.listView1);
        // The wait ends once the list has three rows, matching the three bible modules
        // SampleModules writes.
        AppRun.waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    @Test
    public void readersMenuButtonOpensTheMenuWhoseTilesOpenTheirScreensAndBackTwiceWithin2500msExits() throws Exception {
        reader().get().findViewById(R.id.relativeLayoutMenu).performClick();
        Menu menu = AppRun.next(Menu.class).get();
        assertEquals("Versión 1.0", text(menu, R.id.textVersion));
        StringBuilder opened = new StringBuilder();
        // Each click pushes one intent. Its short class name is appended, then its extras bundle
        // or a lone space when it has none; the bibles tile, for example, yields
        // ".BibleListBundle[{startBible=true}] ".
        for (int tile : new int[]{R.id.search, R.id.separators, R.id.maps, R.id.bibles, R.id.dictionaries, R.id.commentaries,
                R.id.daily, R.id.history, R.id.settings, R.id.about, R.id.continueReading, R.id.books}) {
            menu.findViewById(tile).performClick();
            Intent intent = started();
            opened.append(intent.getComponent().getShortClassName()).append(intent.getExtras() == null ? " " : intent.getExtras() + " ");
        }
        assertEquals(".Search .Separators .Pictures .BibleListBundle[{startBible=true}] .Dictionary .Commentary .DailyReading "
                + ".HistoryBundle[{startBible=true}] .Settings .About .Bible .GoBundle[{startBible=true}] ", opened.toString());
        // A Menu started with the daily extra goes straight on to DailyReading.
        Robolectric.buildActivity(Menu.class, new Intent().putExtra("daily", true)).setup();
        assertEquals(DailyReading.class.getName(), started().getComponent().getClassName());

        // The first back press only shows a toast. 2700 ms is past the 2500 ms window, so the
        // second press counts as a first one again, giving a second toast without finishing. Only
        // the third press, right after it, closes the menu.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        menu.dispatchKeyEvent(back);
        assertEquals("Presione de nuevo para salir", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2700);
        menu.dispatchKeyEvent(back);
        assertFalse(menu.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        menu.dispatchKeyEvent(back);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() {
        AppRun.app();
        About about = Robolectric.buildActivity(About.class).setup().get();
        assertEquals("Versión 1.0", text(about, R.id.textVersion));
        about.findViewById(R.id.buttonPrivacy).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW + " " + about.getString(R.string.privacy_link), intent.getAction() + " " + intent.getDataString());
    }

    @Test
    public void aFreeVersionPickedFromTheReaderIsSavedAndShown() {
        var reader = reader();
        reader.get().findViewById(R.id.relativeLayoutBible).performClick();
        BibleList list = AppRun.next(BibleList.class).get();
        ListView rows = versions(list);
        assertEquals("Traducción Lenguaje Actual", ((TextView) ((ViewGroup) rows.getChildAt(2)).getChildAt(1)).getText().toString());
        // Row 2 is the free TLA version. Picking it closes the list at once, and pausing and
        // resuming the reader reloads the chapter in that version, which NAVIGATOR also keeps.
        rows.getChildAt(2).performClick();
        assertTrue(list.isFinishing());
        reader.pause().resume();
        AppRun.waitFor(() -> AppRun.text(reader.get()).toString().contains("tla libro 1 capítulo 1"));
        assertEquals("Version TLA", text(reader.get(), R.id.textView0));
        assertEquals("TLA", NAVIGATOR.getInstance(AppRun.app()).VERSION);
    }

    @Test
    public void aLimitedVersionOnlyPromptsAndAFreeOneFromTheMenuOpensTheReader() {
        BibleList list = fromMenu(BibleList.class);
        ListView rows = versions(list);
        // Row 0 is a limited version, so it only shows the not-available prompt. The prompt's
        // positive button opens the store link, while the current version stays RV60 and the list
        // stays open.
        rows.getChildAt(0).performClick();
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.not_available), shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> true);
        assertEquals(list.getString(R.string.play_store_pro), started().getDataString());
        assertEquals("RV60", NAVIGATOR.getInstance(list).VERSION);
        assertFalse(list.isFinishing());

        // When the list is opened with startBible, picking a free version starts Bible itself and
        // finishes the list.
        rows.getChildAt(2).performClick();
        assertEquals(Bible.class.getName(), started().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}

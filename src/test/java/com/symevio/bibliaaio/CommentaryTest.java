/*
 * Robolectric tests for the Commentary screen, which shows the commentary entry for the saved
 * passage. The passage is stored through the shared NAVIGATOR before the activity is built, and
 * the text is read back once it is no longer empty. When no entry covers the verse, the screen
 * falls back to an entry for the chapter, and failing that to a message naming the passage. The
 * toolbar spinner picks another commentary and stores the choice only for a free one. A limited
 * commentary brings up an upgrade prompt and keeps the default.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.textviewer.SelectableTextView;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentaryTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /**
     * Saves book, chapter and verse in the shared NAVIGATOR, which the Commentary activity reads
     * when it is built, so this must run before the build.
     */
    private static void at(int book, int chapter, int verse) {
        NAVIGATOR navigator = NAVIGATOR.getInstance(AppRun.app());
        navigator.BOOK = book;
        navigator.CHAPTER = chapter;
        navigator.VERSE = verse;
        navigator.save();
    }

    /**
     * Reads the whole commentary text as shown, header line included.
     */
    private static String text(Commentary commentary) {
        return ((SelectableTextView) commentary.findViewById(R.id.commentary_text)).getText().toString();
    }

    /** The commentary screen at a passage, once it shows its text. */
    private static Commentary open(int book, int chapter, int verse) {
        at(book, chapter, verse);
        Commentary commentary = Robolectric.buildActivity(Commentary.class).setup().get();
        AppRun.waitFor(() -> text(commentary).length() > 0);
        return commentary;
    }

    private static Spinner spinner(Commentary commentary) {
        Toolbar toolbar = commentary.findViewById(R.id.toolbar_commentary);
        // The spinner lives in a toolbar menu that is inflated later, so the test waits until the
        // menu item exists before taking its action view.
        AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.spinner_commentary) != null);
        return (Spinner) toolbar.getMenu().findItem(R.id.spinner_commentary).getActionView();
    }

    @Test
    public void showsTheEntryHoldingTheVerseSharesASelectedWordAndSwitchesCommentary() {
        SampleModules.install(AppRun.app());
        // Génesis 1:3 is stored before the Menu is built, so the Commentary screen the menu starts
        // opens on that verse.
        at(1, 1, 3);
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.commentaries).performClick();
        Commentary commentary = AppRun.next(Commentary.class).get();
        AppRun.waitFor(() -> text(commentary).length() > 0);
        assertEquals("Génesis 1:3\nNota rv95 sobre Génesis 1:3\n\n\n", text(commentary));

        SelectableTextView text = commentary.findViewById(R.id.commentary_text);
        Layout layout = text.getLayout();
        // The offset is two characters into "sobre", the middle of the word, so a long press there
        // selects the whole word.
        int offset = text(commentary).indexOf("sobre") + 2, line = layout.getLineForOffset(offset);
        long now = SystemClock.uptimeMillis();
        // The touch point is the horizontal position of that offset and the vertical middle of its
        // line, each shifted by the view's padding to match touch coordinates.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft(),
                (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop(), 0));
        text.performLongClick();
        // The context item with id 1 shares the selection; the started chooser wraps the send
        // intent in EXTRA_INTENT, and that intent carries just "sobre".
        commentary.onContextItemSelected(new RoboMenuItem(1));
        Intent share = shadowOf(commentary.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("sobre", share.getStringExtra(Intent.EXTRA_TEXT));

        spinner(commentary).setSelection(2); // Spurgeon (La Chequera), free
        // The new commentary's text replaces the old one asynchronously, so the test waits for its
        // header; only then is the stored choice checked.
        AppRun.waitFor(() -> text(commentary).startsWith("Génesis 1:1-2\nMeditación del día 8\n"));
        assertEquals("SPURGEON", NAVIGATOR.getInstance(AppRun.app()).COMMENTARY);
    }

    @Test
    public void withoutAnEntryForTheVerseShowsTheChapterElseNamesThePassage() {
        SampleModules.install(AppRun.app());
        // At Juan 3:1 no entry holds verse 1, so the screen falls back to the chapter's entry for
        // Juan 3:16.
        assertEquals("Juan 3:16\nNota rv95 sobre Juan 3:16\n\n\n", text(open(43, 3, 1)));
        // Génesis 2 has no entry at all, so the text names the commentary and the passage and
        // suggests trying another chapter or commentary.
        assertEquals("\n\n\n\"Notas De La Biblia RV 1995\" no tiene comentarios para el pasaje Génesis 2:1\n\n"
                + "Intente buscar en otro capitulo o en otro comentario...", text(open(1, 2, 1)));
    }

    @Test
    public void aLimitedCommentaryShowsTheUpgradePromptAndFallsBackToTheDefault() {
        SampleModules.install(AppRun.app());
        // Génesis 1:1 lies inside the RV95 entry for Génesis 1:1-2, which the last assertion shows
        // is still displayed after the fallback.
        Commentary commentary = open(1, 1, 1);
        spinner(commentary).setSelection(0); // Comentario Biblia Matthew Henry, limited
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(commentary.getString(R.string.not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The limited choice is not stored: the preference stays at the default "RV95".
        assertEquals("RV95", NAVIGATOR.getInstance(AppRun.app()).COMMENTARY);
        assertEquals("Génesis 1:1-2\nNota rv95 sobre Génesis 1:1-2\n\n\n", text(commentary));
    }
}

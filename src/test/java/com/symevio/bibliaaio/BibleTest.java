/*
 * Robolectric tests for the Bible reader activity, run against sample modules. They check the
 * first chapter shown after the expansion file is unpacked, that the reader closes when that file
 * is missing, that the chapter buttons cross books and wrap between Génesis 1 and Apocalipsis 22,
 * and that copying a long-pressed verse adds its reference. Each test installs its data through
 * SampleModules before building the activity, and the starting passage comes from the shared
 * NAVIGATOR. Loading is asynchronous, so every check first waits in AppRun.waitFor until the label
 * or text has changed.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BibleTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /**
     * Reads the reader's passage label, which shows the book, chapter and verse, such as "Génesis
     * 1:1".
     */
    private static String label(Bible bible) {
        return ((TextView) bible.findViewById(R.id.textView22)).getText().toString();
    }

    @Test
    public void startUnpacksTheExpansionFileAndShowsTheChapter() throws Exception {
        // The expansion file must be written before AppRun.start, because the start is what
        // unpacks it into the modules the reader then shows.
        SampleModules.writeExpansionFile(AppRun.app());
        Bible bible = AppRun.start();
        assertTrue(AppRun.text(bible).toString().startsWith("1 Al comienzo Dios creó la luz"));
        assertEquals("Génesis 1:1", label(bible));
        assertEquals("Version RV60", ((TextView) bible.findViewById(R.id.textView0)).getText().toString());
    }

    @Test
    public void withoutTheExpansionFileTheDownloaderCancelsAndTheReaderCloses() {
        // Only the application is prepared and no expansion file is written, so the downloader
        // cancels and the activity is left finishing.
        AppRun.app();
        Bible bible = AppRun.start();
        assertTrue(bible.isFinishing());
    }

    @Test
    public void chapterButtonsCrossBooksAndWrapAround() {
        SampleModules.install(AppRun.app());
        NAVIGATOR navigator = NAVIGATOR.getInstance(AppRun.app());
        // The saved position starts at Génesis 50, the last chapter of Genesis, so the next button
        // has to move into the next book.
        navigator.CHAPTER = 50;
        navigator.save();
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AppRun.waitFor(() -> label(bible).equals("Génesis 50:1"));

        bible.findViewById(R.id.imageButtonNext).performClick();
        AppRun.waitFor(() -> label(bible).equals("Éxodo 1:1"));
        assertTrue(AppRun.text(bible).toString().contains("libro 2 capítulo 1 versículo 2"));
        bible.findViewById(R.id.imageButtonPrevious).performClick();
        AppRun.waitFor(() -> label(bible).equals("Génesis 50:1"));

        // These fields are set on the live shared instance without save, and the previous button
        // steps back from them, so Génesis 1 wraps to the last chapter of the Bible.
        navigator.BOOK = 1;
        navigator.CHAPTER = 1;
        bible.findViewById(R.id.imageButtonPrevious).performClick();
        AppRun.waitFor(() -> label(bible).equals("Apocalipsis 22:1"));
        bible.findViewById(R.id.imageButtonNext).performClick();
        AppRun.waitFor(() -> label(bible).equals("Génesis 1:1"));
    }

    @Test
    public void longPressSelectsTheVerseAndCopyAddsTheReference() {
        SampleModules.install(AppRun.app());
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AppRun.waitFor(() -> AppRun.text(bible).length() > 0);
        SelectableTextView text = bible.findViewById(R.id.main_text);
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(text.getText().toString().indexOf("2 Texto"));
        // The y value is the vertical middle of the line holding verse 2, plus the top padding,
        // because touch coordinates include the padding while layout positions do not; the x value
        // is a fixed 40 pixels into the line.
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // The ACTION_DOWN gives the text view a touch position before performLongClick, so the
        // long press selects the verse under that point.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, y, 0));
        text.performLongClick();
        AppRun.waitFor(() -> text.getCursorSelection().getSelectedText().length() > 0);

        // The context item with id 3 copies the selection; the clipboard then holds the verse
        // text, a newline and "Génesis 1:2 [RV60] ".
        bible.onContextItemSelected(new RoboMenuItem(3));
        ClipboardManager clipboard = (ClipboardManager) bible.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2 Texto de ejemplo rv60 libro 1 capítulo 1 versículo 2\nGénesis 1:2 [RV60] ",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}

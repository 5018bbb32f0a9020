/*
 * Robolectric tests for the Go screen, which picks a book, chapter and verse, and for the History
 * screen. Go filters the book list by the typed text, then shows chapters and verses as rows of
 * four buttons. Picking a verse stores the position in the shared NAVIGATOR and closes the screen,
 * so the reader shows that verse when it resumes. History lists saved reader positions, newest
 * first; tapping one from the Menu moves NAVIGATOR there and opens the reader. The helpers read
 * what the adapters build, and use MenuTest's reader, fromMenu, started and text.
 */
package com.symevio.bibliaaio;

import static com.symevio.bibliaaio.MenuTest.fromMenu;
import static com.symevio.bibliaaio.MenuTest.reader;
import static com.symevio.bibliaaio.MenuTest.started;
import static com.symevio.bibliaaio.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symevio.bibliaaio.containers.HISTORY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.db.DBInitializer;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.dal.DBs;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Go and History. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /** The grid's buttons, "-" for a hidden one: "1 2 3 4|5 - - -|". */
    private static String grid(ListView list) {
        // Each adapter row holds four button views; a button that is not visible is written as
        // "-". Rows end with "|", so 5 chapters give "1 2 3 4|5 - - -|".
        StringBuilder text = new StringBuilder();
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            ViewGroup buttons = (ViewGroup) list.getAdapter().getView(row, null, list);
            for (int i = 0; i < 4; i++) {
                TextView button = (TextView) buttons.getChildAt(i);
                text.append(button.getVisibility() == View.VISIBLE ? button.getText() : "-").append(i == 3 ? "|" : " ");
            }
        }
        return text.toString();
    }

    private static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            text.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewVerse)).getText()).append('|');
        return text.toString();
    }

    private static void enter(EditText field, String text) {
        field.setText(text);
        // IME_ACTION_NEXT acts as pressing enter in the book field; the wait then lets the queued
        // work run.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        AppRun.waitFor(() -> true);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Touches 10 pixels inside the right edge, where the index bar lies.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() - 10, y, 0));
        AppRun.waitFor(() -> true);
    }

    /** History from the Menu with two entries as the reader writes them, the newer Juan 3:16 in TLA. */
    private static ListView history() {
        Context app = AppRun.app();
        DBInitializer.initialize(app);
        // Each row is saved as the reader writes it: the id and date share one value, so the list
        // is sorted by it, and the reference is @-separated. Tapping "43@3@2@TLA@16" gives book
        // 43, chapter 3, verse 16 and version TLA.
        for (String[] row : new String[][]{{"1000", "1@1@1@RV60@1"}, {"2000", "43@3@2@TLA@16"}}) {
            HISTORY entry = new HISTORY();
            entry.HIS_ACTION = History.BIBLIA;
            entry.HIS_FECHA = entry.HIS_ID = row[0];
            entry.HIS_REFERENCIA = row[1];
            entry.HIS_TEXTO = "texto";
            DBs.getInstance().getDB(DBSettings.getDBConfig(app)).save(entry);
        }
        ListView list = fromMenu(History.class).findViewById(R.id.listView1);
        // The wait lasts until both rows are laid out as children, which the item clicks need.
        AppRun.waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void pickingBookChapterAndVerseReturnsToTheReaderAtThatVerse() {
        var reader = reader();
        Bible bible = reader.get();
        bible.findViewById(R.id.relativeLayoutGoTo).performClick();
        Go go = AppRun.next(Go.class).get();
        ListView books = go.findViewById(R.id.listView2), grid = go.findViewById(R.id.listView1);
        ((EditText) go.findViewById(R.id.editText1)).setText("juan");
        // With the default sorted order, the books matching "juan" are listed alphabetically.
        assertEquals("1 Juan|2 Juan|3 Juan|Juan|", rows(books));
        AppRun.waitFor(() -> books.getChildCount() == 4);
        books.performItemClick(books.getChildAt(0), 0, 0);
        // 1 Juan has five chapters, so its grid is one full row and one with a single button.
        assertEquals("1 2 3 4|5 - - -|", grid(grid));
        AppRun.waitFor(() -> grid.getChildCount() == 2);
        // The third button of the first row is chapter 3, which has 16 verses in four rows. The
        // fourth button of the fourth row is verse 16, and picking it closes Go.
        grid.getChildAt(0).findViewById(R.id.Button3).performClick();
        assertEquals("1 2 3 4|5 6 7 8|9 10 11 12|13 14 15 16|", grid(grid));
        AppRun.waitFor(() -> grid.getChildCount() == 4);
        grid.getChildAt(3).findViewById(R.id.Button4).performClick();
        assertTrue(go.isFinishing());

        // The reader takes the new position when it resumes, so it is paused and resumed. It then
        // labels the passage "1 Juan 3:16" and selects that verse.
        reader.pause().resume();
        AppRun.waitFor(() -> text(bible, R.id.textView22).equals("1 Juan 3:16"));
        SelectableTextView verses = bible.findViewById(R.id.main_text);
        assertTrue(verses.getCursorSelection().getSelectedText().toString().contains("libro 62 capítulo 3 versículo 16"));
        bible.findViewById(R.id.relativeLayoutGoTo).performClick();
        AppRun.next(Go.class).get().onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        ListView history = AppRun.next(History.class).get().findViewById(R.id.listView1);
        AppRun.waitFor(() -> history.getChildCount() == 1);
        assertTrue(rows(history).startsWith("1 Juan 3:16 [RV60] \nTexto de ejemplo rv60 libro 62 capítulo 3 versículo 16"));
        history.performItemClick(history.getChildAt(0), 0, 0);
        // Opened from the reader's Go screen, a tap on a history entry starts no new activity.
        assertNull(started());
    }

    @Test
    public void enterTakesTheFirstMatchOrGenesisAndTheSortItemStoresTheOrder() {
        Go go = fromMenu(Go.class);
        ListView list = go.findViewById(R.id.listView1);
        EditText book = go.findViewById(R.id.editText1);
        // The sort item turns the "sorted" preference off, so matches follow book order: Juan,
        // which is book 43, comes before 1 Juan, which is book 62.
        go.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort));
        assertFalse(SharedPreferences.get(go, "sorted", true));
        book.setText("jua");
        assertEquals("Juan|1 Juan|2 Juan|3 Juan|", rows(list));
        book.setText("Éxodo");
        assertEquals("Éxodo|", rows(list));
        // Enter takes the first match, Juan, whose chapters fill six rows of four.
        enter(book, "jua");
        assertEquals(43, NAVIGATOR.getInstance(go).BOOK);
        assertEquals(6, list.getAdapter().getCount());

        // With no match, enter falls back to Génesis, book 1. It also writes the name into the
        // field, and its 50 chapters end in the row "49 50 - -".
        enter(book, "xyz");
        assertEquals("1 Génesis", NAVIGATOR.getInstance(go).BOOK + " " + book.getText());
        assertTrue(grid(list).endsWith("|45 46 47 48|49 50 - -|"));
    }

    @Test
    public void touchingTheIndexBarJumpsToTheSectionsFirstBook() {
        Go go = fromMenu(Go.class);
        IndexableListView books = go.findViewById(R.id.listView2);
        AppRun.waitFor(() -> books.getHeight() > 0);
        // The bar has a 4 dp margin at top and bottom, and its remaining height is split into 21
        // equal slots; slot * 11.5 aims at the middle of the twelfth slot.
        float margin = 4 * go.getResources().getDisplayMetrics().density, slot = (books.getHeight() - 2 * margin) / 21;
        touch(books, MotionEvent.ACTION_DOWN, margin + slot * 11.5f);
        // Each section jumps the list to its first book, which is the first visible row. Moving
        // the finger within the same press changes the section again.
        assertEquals("Jeremías=24", books.getItemAtPosition(books.getFirstVisiblePosition()));
        touch(books, MotionEvent.ACTION_MOVE, margin + slot * 6.5f);
        assertEquals("Eclesiastés=21", books.getItemAtPosition(books.getFirstVisiblePosition()));
        touch(books, MotionEvent.ACTION_UP, margin + slot * 6.5f);
        // After the UP, a new DOWN in the first slot jumps to the first book, "1 Corintios".
        touch(books, MotionEvent.ACTION_DOWN, margin + slot * 0.5f);
        assertEquals("1 Corintios=46", books.getItemAtPosition(books.getFirstVisiblePosition()));
    }

    @Test
    public void historyListsNewestFirstAndATapFromTheMenuOpensTheReaderThere() {
        ListView list = history();
        // The row saved at 2000 comes first, then the one at 1000. Each row shows the reference
        // and version, a newline, the saved text and then more lines.
        assertTrue(rows(list).matches("Juan 3:16 \\[TLA\\] \ntexto\n.*\\|Génesis 1:1 \\[RV60\\] \ntexto\n.*\\|"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        NAVIGATOR at = NAVIGATOR.getInstance(list.getContext());
        assertEquals("43 3 16 TLA", at.BOOK + " " + at.CHAPTER + " " + at.VERSE + " " + at.VERSION);
        assertEquals(Bible.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void historyDeleteAsksAndEmptiesTheList() {
        ListView list = history();
        ((History) list.getContext()).onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea eliminar todo el historial?", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog deletes every entry; the list empties asynchronously, so the test
        // waits for its adapter count to reach zero.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> list.getAdapter().getCount() == 0);
    }
}

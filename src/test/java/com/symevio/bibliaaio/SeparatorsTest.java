/*
 * Drives the separator screens end to end under Robolectric. It covers adding a separator from the
 * reader through AddSeparator, editing, copying, sharing and deleting it from the Separators list,
 * filtering that list, the sync menu item, and moving rows from the deprecated database at launch.
 * Rows are seeded straight into the main database by helpers that build them the way AddSeparator
 * does. Each test then drives real activities and checks the rendered highlights, the list rows,
 * or the table() dump of the stored columns. Every test installs the sample modules first, because
 * both the seeded verse text and the reader's text come from them.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.synchronizer.SyncStatus;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.dal.DB;
import com.symevio.dal.DBs;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SeparatorsTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /** Long-presses the verse that starts with the given text in the reader. */
    private static void select(Bible bible, String verse) {
        // The main text view of the reader; its layout maps a character offset to a screen line.
        SelectableTextView text = bible.findViewById(R.id.main_text);
        Layout layout = text.getLayout();
        // indexOf gives the character offset where the verse starts, and the layout turns that
        // offset into the line that holds it.
        int line = layout.getLineForOffset(text.getText().toString().indexOf(verse));
        // Takes the vertical middle of that line and adds the top padding, so the touch lands on
        // the line in view coordinates rather than layout coordinates.
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // The down event at x 40 and the line's middle records where the press happens, so the
        // long click that follows acts on that verse.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, y, 0));
        text.performLongClick();
        // The selection may not exist yet when performLongClick returns, so the helper blocks
        // until some text is selected.
        AppRun.waitFor(() -> text.getCursorSelection().getSelectedText().length() > 0);
    }

    /** The texts highlighted in the colour, each followed by "|". */
    private static String highlighted(TextView view, int color) {
        // The view holds styled text, and its background spans are what mark the highlighted
        // verses.
        Spanned text = (Spanned) view.getText();
        StringBuilder found = new StringBuilder();
        // Compares whole ARGB ints, so a span in any other colour is skipped. A span over verse 2
        // yields "2 Texto …|", and no match yields "".
        for (BackgroundColorSpan span : text.getSpans(0, text.length(), BackgroundColorSpan.class))
            if (span.getBackgroundColor() == color)
                found.append(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span))).append('|');
        return found.toString();
    }

    private static DB data() {
        // Resolves the app's main database from DBSettings on every call, so each helper sees
        // whatever the activities have saved so far.
        return DBs.getInstance().getDB(DBSettings.getDBConfig(RuntimeEnvironment.getApplication()));
    }

    /** A CREATED separator on one verse of rv60, as AddSeparator writes it. */
    private static SEPARATOR separator(String code, int book, int chapter, int verse, String note, SyncStatus sync) {
        SEPARATOR separator = new SEPARATOR();
        // One value serves as code, date and last update, so rows made with "1" and "2" differ in
        // both key and timestamp.
        separator.SEP_COD = separator.SEP_DAT = separator.SEP_LAS_UPD = code;
        separator.SEP_LIB = "" + book;
        separator.SEP_CAP = "" + chapter;
        separator.SEP_VER = separator.SEP_VER_END = "" + verse;
        separator.SEP_BIB_VER = "RV60";
        // Comes after the book, chapter, verse and version fields are set, because the subject
        // line is computed from this same separator. The text is the verse number, a space, the
        // sample verse, a newline and then that subject.
        separator.SEP_TXT = verse + " " + SampleModules.verse("rv60.bbl", book, chapter, verse) + "\n" + VerseHelper.getSeparatorSubject(separator);
        separator.SEP_NOT = note;
        // The colour is stored as the decimal string of the marker_3 int, which is the colour
        // later searched for in the reader.
        separator.SEP_COL = "" + RuntimeEnvironment.getApplication().getColor(R.color.marker_3);
        separator.SEP_STA = ItemStatus.CREATED.getValue();
        separator.SEP_SYN = sync.getValue();
        return separator;
    }

    /** Each row as "code book:chapter@position note status sync navigator;". */
    private static String table() {
        StringBuilder rows = new StringBuilder();
        // Status, sync and navigator are appended back to back, so a tail such as "201" reads as
        // those three fields in that order.
        for (SEPARATOR row : data().getAll(SEPARATOR.class))
            rows.append(row.SEP_COD).append(' ').append(row.SEP_LIB).append(':').append(row.SEP_CAP).append('@').append(row.SEP_POS).append(' ')
                    .append(row.SEP_NOT).append(' ').append(row.SEP_STA).append(row.SEP_SYN).append(row.UPDATED_TO_NAVIGATOR).append(';');
        return rows.toString();
    }

    /** A context menu item chosen on the list row at the position. */
    private static RoboMenuItem item(int id, int position) {
        // Overrides getMenuInfo so that onContextItemSelected sees the row as if it had been
        // long-pressed. The tests use id 1 to edit, 2 to copy, 3 to share and 4 to delete.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The target view is null; position and id are both the list position.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view (convertView is null) and reads only its verse text, whose lines
        // are the header, the verse and the note.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textViewVerse)).getText().toString();
    }

    /** Separators opened from its tile in Menu, once its list is shown. */
    private static ActivityController<Separators> open() {
        // Goes through the Menu tile, as a user would, rather than building Separators directly.
        Robolectric.buildActivity(Menu.class).setup().get().findViewById(R.id.separators).performClick();
        ActivityController<Separators> separators = AppRun.next(Separators.class);
        // The list is filled after the activity is created, so callers get it only once an adapter
        // is set.
        AppRun.waitFor(() -> list(separators).getAdapter() != null);
        return separators;
    }

    private static ListView list(ActivityController<Separators> separators) {
        return separators.get().findViewById(R.id.listView1);
    }

    @Test
    public void addFromTheReaderIsHighlightedListedAndOpensOnTheVerse() {
        SampleModules.install(AppRun.app());
        ActivityController<Bible> reader = Robolectric.buildActivity(Bible.class).setup();
        Bible bible = reader.get();
        // The reader loads its chapter after setup, so selection waits for text.
        AppRun.waitFor(() -> AppRun.text(bible).length() > 0);
        select(bible, "2 Texto");
        // Context item 1 in the reader turns the current selection into an AddSeparator screen.
        bible.onContextItemSelected(new RoboMenuItem(1));
        // Pausing the reader mirrors leaving it; the resume below is what makes it reload and draw
        // the new highlight.
        reader.pause();

        AddSeparator add = AppRun.next(AddSeparator.class).get();
        // The header names the book, chapter, verse and version, with a trailing space.
        assertEquals("Génesis 1:2 [RV60] ", ((TextView) add.findViewById(R.id.textView3)).getText().toString());
        TextView preview = add.findViewById(R.id.preview_text);
        String verse = "2 Texto de ejemplo rv60 libro 1 capítulo 1 versículo 2";
        // The third swatch colours the preview with marker_3 at once.
        add.findViewById(R.id.imageViewColor3).performClick();
        assertEquals(verse + "|", highlighted(preview, add.getColor(R.color.marker_3)));
        add.findViewById(R.id.default_color).performClick();
        // Opens the custom colour picker and sends a right key to its second child, which moves
        // the chosen colour away from marker_3 before confirming.
        android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) shadowOf(picker).getView()).getChildAt(1).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ColorDrawable swatch = (ColorDrawable) add.findViewById(R.id.default_color).getBackground();
        // The swatch is updated after the dialog closes, so the helper waits until it no longer
        // shows marker_3.
        AppRun.waitFor(() -> swatch.getColor() != add.getColor(R.color.marker_3));
        // The picked colour is kept to find the same highlight in the reader later.
        int marker = swatch.getColor();
        assertEquals(verse + "|", highlighted(preview, marker));
        ((EditText) add.findViewById(R.id.editText2)).setText("mi nota");
        // Done saves the separator and finishes the screen.
        add.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertTrue(add.isFinishing());

        reader.resume();
        AppRun.waitFor(() -> highlighted(bible.findViewById(R.id.main_text), marker).contains(verse + "|"));

        ListView list = list(open());
        assertEquals(1, list.getAdapter().getCount());
        // The row shows the header without a trailing space, then the verse, then the note, each
        // on its own line.
        assertEquals("Génesis 1:2 [RV60]\n2 Texto de ejemplo rv60 libro 1 capítulo 1 versículo 2\nmi nota", row(list, 0));
        // Tapping a row opens the reader on that verse; the chapter title confirms where it
        // landed.
        list.performItemClick(null, 0, 0);
        Bible back = AppRun.next(Bible.class).get();
        AppRun.waitFor(() -> ((TextView) back.findViewById(R.id.textView22)).getText().toString().equals("Génesis 1:2"));
    }

    @Test
    public void editKeepsTheCodeAndFlipsOnlyASynchronizedRowToUpdated() {
        SampleModules.install(AppRun.app());
        // Two rows in John 3: the one for verse 16 is already synchronized, the one for verse 3
        // was never synchronized.
        data().save(separator("1", 43, 3, 16, "uno", SyncStatus.SYNCHRONIZED));
        data().save(separator("2", 43, 3, 3, "dos", SyncStatus.NO_SYNCHRONIZED));
        ActivityController<Separators> separators = open();
        for (int position = 0; position < 2; position++) {
            // The screen installs a new adapter when it reloads, so a different adapter object
            // proves the edit has been read back.
            Object shown = list(separators).getAdapter();
            separators.get().onContextItemSelected(item(1, position));
            separators.pause();
            AddSeparator edit = AppRun.next(AddSeparator.class).get();
            // The list is ordered by verse, not code: position 0 is row "2" (verse 3) and position
            // 1 is row "1" (verse 16).
            assertTrue(((TextView) edit.findViewById(R.id.preview_text)).getText().toString().startsWith(position == 0 ? "3 Texto" : "16 Texto"));
            EditText note = edit.findViewById(R.id.editText2);
            note.setText(note.getText() + " editada");
            edit.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
            assertTrue(edit.isFinishing());
            separators.resume();
            AppRun.waitFor(() -> list(separators).getAdapter() != shown);
        }
        // status UPDATED "2" / CREATED "0", sync NO_SYNCHRONIZED "0"
        assertEquals("1 43:3@ uno editada 20;2 43:3@ dos editada 00;", table());
    }

    @Test
    public void contextMenuCopiesSharesAndDeletesAfterConfirming() {
        Application app = AppRun.app();
        SampleModules.install(app);
        // save returns the stored row; its SEP_TXT is what both copy and share must carry.
        String text = data().<SEPARATOR>save(separator("1", 43, 3, 16, "uno", SyncStatus.SYNCHRONIZED)).SEP_TXT;
        Separators separators = open().get();
        ListView list = separators.findViewById(R.id.listView1);

        // Item 2 copies the row's text to the clipboard and shows the copied toast.
        separators.onContextItemSelected(item(2, 0));
        assertEquals(text, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        separators.onContextItemSelected(item(3, 0));
        Intent chooser;
        // Other activities may have been started before, so the queue is drained until the share
        // chooser turns up.
        do chooser = shadowOf(app).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        // The chooser wraps the send intent, whose text extra is the separator text.
        assertEquals(text, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Delete asks first. The negative button leaves the row untouched, and idling the looper
        // lets any queued work run before the table is read.
        separators.onContextItemSelected(item(4, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 43:3@ uno 01;", table());
        separators.onContextItemSelected(item(4, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the row leaves the list, but it stays in the table flagged as deleted
        // and pending.
        AppRun.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("1 43:3@ uno 10;", table()); // DELETED "1", pending "0"

        // Points the saved navigation at John 3 so that the new reader opens on the deleted
        // separator's chapter.
        NAVIGATOR navigator = NAVIGATOR.getInstance(app);
        navigator.BOOK = 43;
        navigator.CHAPTER = 3;
        navigator.save();
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AppRun.waitFor(() -> AppRun.text(bible).length() > 0);
        // No marker_3 span remains, so a deleted row is no longer drawn in the reader.
        assertEquals("", highlighted(bible.findViewById(R.id.main_text), app.getColor(R.color.marker_3)));
    }

    @Test
    public void filterMatchesTextOrNoteIgnoringCaseAndAccents() {
        SampleModules.install(AppRun.app());
        // John 3:16 carries the note "Promesa"; Genesis 1:1 has an empty note, so only its verse
        // text can match.
        data().save(separator("1", 43, 3, 16, "Promesa", SyncStatus.SYNCHRONIZED));
        data().save(separator("2", 1, 1, 1, "", SyncStatus.SYNCHRONIZED));
        Separators separators = open().get();
        ListView list = separators.findViewById(R.id.listView1);
        // Rows are listed in book order, so Genesis comes before John.
        assertTrue(row(list, 0).startsWith("Génesis 1:1"));
        EditText filter = separators.findViewById(R.id.editText1);
        // The upper-case query must still match Genesis 1:1 and must exclude John 3:16.
        filter.setText("CREO");
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).startsWith("Génesis 1:1"));
        // A lower-case query matches the note "Promesa", leaving only John 3:16.
        filter.setText("promesa");
        AppRun.waitFor(() -> list.getAdapter().getCount() == 1 && row(list, 0).startsWith("Juan 3:16"));
        // Clearing the filter brings both rows back.
        separators.findViewById(R.id.buttonClear).performClick();
        AppRun.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void syncItemIsFirstAndWithoutAnAccountAsksForOne() {
        SampleModules.install(AppRun.app());
        Separators separators = open().get();
        ShadowActivity shadow = shadowOf(separators);
        // opening the screen, which prepares the menu, already asks for an account
        AppRun.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        while (shadow.getNextStartedActivityForResult() != null) ;
        android.view.Menu menu = ((Toolbar) separators.findViewById(R.id.toolbar_separator)).getMenu();
        // The sync item is the first entry in the toolbar menu.
        assertEquals(R.id.action_sync_up, menu.getItem(0).getItemId());
        menu.performIdentifierAction(R.id.action_sync_up, 0);
        // With no account stored, triggering the item starts another activity for result with
        // request code 1003.
        assertEquals(1003, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void launchMovesSeparatorsFromTheDeprecatedDatabaseAndFixesTheirBook() {
        Application app = AppRun.app();
        SampleModules.install(app);
        // The directory has to exist before openOrCreateDatabase can create the file at the main
        // database path.
        app.getDatabasePath(DBSettings.DATABASE_NAME).getParentFile().mkdirs(); // a version 4 file, before SEP_LAS_UPD and UPDATED_TO_NAVIGATOR
        SQLiteDatabase version4 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DBSettings.DATABASE_NAME), null);
        version4.execSQL("CREATE TABLE SEPARATOR (SEP_COD TEXT, SEP_USU_COD TEXT, SEP_PHO_IME TEXT, SEP_LIB TEXT, SEP_CAP TEXT, SEP_VER TEXT, SEP_VER_END TEXT,"
                + " SEP_POS TEXT, SEP_NOT TEXT, SEP_COL TEXT, SEP_DAT TEXT, SEP_BIB_VER TEXT, SEP_TXT TEXT, SEP_STA TEXT, SEP_SYN TEXT)");
        version4.execSQL("INSERT INTO SEPARATOR (SEP_COD, SEP_LIB, SEP_CAP, SEP_STA, SEP_SYN) VALUES ('7', '43', '3', ?, ?)", // deleted and synchronized: dropped
                new Object[]{ItemStatus.DELETED.getValue(), SyncStatus.SYNCHRONIZED.getValue()});
        // Marks the file as schema version 4, so the app's opener upgrades it on launch.
        version4.setVersion(4);
        version4.close();
        // The deprecated database is a separate store that launch must empty.
        DB deprecated = DBs.getInstance().getDB(DBSettings.getDBConfigDeprecated(app));
        // A single-verse row whose text is trimmed of surrounding whitespace.
        SEPARATOR one = separator("5", 62, 3, 16, "", SyncStatus.SYNCHRONIZED);
        one.SEP_TXT = one.SEP_TXT.trim();
        // A range from verse 15 to 16, with its own text that names 1 Juan.
        SEPARATOR range = separator("6", 62, 3, 15, "", SyncStatus.SYNCHRONIZED);
        range.SEP_VER_END = "16";
        range.SEP_TXT = "15 x\n16 y\n1 Juan 3:15-16 [RV60]";
        for (SEPARATOR old : new SEPARATOR[]{one, range}) {
            // Both rows are stored under book 43, so the expected 62 shows that launch fixes the
            // book.
            old.SEP_LIB = "43";
            deprecated.save(old);
        }
        // Runs the real launch, which performs the move and the upgrade.
        AppRun.start();
        assertEquals(0, deprecated.getAll(SEPARATOR.class).size());
        // book 62 (1 Juan), the verse's position in the chapter; UPDATED, NO_SYNCHRONIZED, UPDATED_TO_NAVIGATOR SYNCHRONIZED
        assertEquals("5 62:3@15  201;6 62:3@14  201;", table());
    }
}

/*
 * Robolectric tests for the Dictionary screen and the definition screen it opens. They type
 * filters into the search field and read the rows the list adapter builds. They also press and
 * drag in the definition's SelectableTextView through synthetic touch events, and call context
 * menu items directly. The toolbar spinner switches between dictionary modules, which are SQLite
 * files under files/modules. A test adds a free module and extra rows to a limited one, to show
 * that only a free choice is stored. ALL is the sample module's topic list in display order, and
 * the list returns to it after clearing the filter or refusing a limited dictionary.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    private static final List<String> ALL = List.of("Abraham", "Jerusalén", "Moisés", "Éfeso");

    /**
     * Builds each row's view from the adapter and collects its topic text. With no adapter set
     * yet, it returns an empty list, so the waits simply poll again.
     */
    private static List<String> topics(Dictionary dictionary) {
        ListView list = dictionary.findViewById(R.id.listView1);
        List<String> topics = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            topics.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewVerse)).getText().toString());
        return topics;
    }

    private static Spinner spinner(Dictionary dictionary) {
        Toolbar toolbar = dictionary.findViewById(R.id.toolbar_dictionary);
        // The spinner is an action view in a toolbar menu that appears later, so the test waits
        // for the menu item first.
        AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.spinner_dictionary) != null);
        return (Spinner) toolbar.getMenu().findItem(R.id.spinner_dictionary).getActionView();
    }

    private static void type(Dictionary dictionary, String filter, List<String> expected) {
        ((EditText) dictionary.findViewById(R.id.editText1)).setText(filter);
        AppRun.waitFor(() -> topics(dictionary).equals(expected));
    }

    /** A long press in the middle of the word, as a finger gives it. */
    private static void longPress(SelectableTextView text, String word) {
        Layout layout = text.getLayout();
        // The offset is in the middle of the word: for "según", length 5 gives 5 / 2 = 2, the "g".
        // The touch is placed at that character's x and at its line's vertical middle, with
        // padding added.
        int offset = text.getText().toString().indexOf(word) + word.length() / 2, line = layout.getLineForOffset(offset);
        int x = (int) layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        int y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.performLongClick();
    }

    /** Drags the selection's end handle (the last one shown) to the text offset, in the window points the handle reports. */
    private static void dragEndHandle(Activity activity, SelectableTextView text, int offset) {
        View handle = null;
        // Walks each window's view chain through the first child of each group, and keeps the last
        // view of class CursorHandle it meets, since the end handle is shown after the start
        // handle.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews())
            for (View v = view; v != null; v = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : null)
                if (v.getClass().getSimpleName().equals("CursorHandle"))
                    handle = v;
        int[] window = new int[2];
        ((View) text.getParent()).getLocationInWindow(window);
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        int x = window[0] + (int) layout.getPrimaryHorizontal(offset), y = window[1] + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2;
        // The handle is measured first, so its measured width is known for the DOWN at its centre.
        handle.measure(0, 0);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle.getMeasuredWidth() / 2, 0, 0)); // at the hotspot
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void filterFindsTopicsIgnoringAccentsAndCaseAndAnEntryOpensItsDefinition() {
        SampleModules.install(AppRun.app());
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.dictionaries).performClick();
        Dictionary dictionary = AppRun.next(Dictionary.class).get();
        AppRun.waitFor(() -> topics(dictionary).equals(ALL));

        type(dictionary, "abraham", List.of("Abraham"));
        dictionary.findViewById(R.id.clear).performClick();
        AppRun.waitFor(() -> topics(dictionary).equals(ALL));
        type(dictionary, "ÁBRAHAM", List.of("Abraham"));
        ListView list = dictionary.findViewById(R.id.listView1);
        Spanned row = (Spanned) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewVerse)).getText();
        BackgroundColorSpan match = row.getSpans(0, row.length(), BackgroundColorSpan.class)[0];
        // The highlight runs from the match to the topic's end, so it covers all of "Abraham".
        assertEquals("Abraham", row.subSequence(row.getSpanStart(match), row.getSpanEnd(match)).toString()); // the whole match, to the topic's end

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DictionaryDefinition definition = AppRun.next(DictionaryDefinition.class).get();
        SelectableTextView text = definition.findViewById(R.id.dictionary_text);
        // Tapping the row opens the definition screen, which shows the topic's definition between
        // newlines and puts the topic in its toolbar title.
        AppRun.waitFor(() -> text.getText().toString().equals("\nAbraham según mini_bio\n\n"));
        assertEquals("Abraham", ((Toolbar) definition.findViewById(R.id.toolbar_dictionary_definition)).getTitle());

        longPress(text, "según");
        assertEquals("según", text.getCursorSelection().getSelectedText().toString());
        // Dragging the end handle to just past "_bio" widens the selection from "según" to "según
        // mini_bio".
        dragEndHandle(definition, text, text.getText().toString().indexOf("_bio") + 4);
        // The context item with id 2 copies the selection to the clipboard and shows the copied
        // toast.
        definition.onContextItemSelected(new RoboMenuItem(2));
        ClipboardManager clipboard = (ClipboardManager) definition.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("según mini_bio", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(definition.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void spinnerStoresAFreeDictionaryAndFallsBackFromALimitedOne() {
        SampleModules.install(AppRun.app());
        File modules = new File(AppRun.app().getFilesDir(), "modules");
        // A free concordancia.dic is created with two topics, inserted in reverse alphabetical
        // order, to show that the list is sorted by topic.
        SQLiteDatabase free = SQLiteDatabase.openOrCreateDatabase(new File(modules, "concordancia.dic"), null);
        free.execSQL("CREATE TABLE Dictionary (Topic TEXT, Definition TEXT)");
        free.execSQL("INSERT INTO Dictionary VALUES ('Bondad', 'a bondad'), ('Amor', 'amor')");
        free.close();
        SQLiteDatabase limited = SQLiteDatabase.openDatabase(new File(modules, "nelson.dic").getPath(), null, 0);
        // This row would appear only if the limited Nelson module were ever listed; after the
        // fallback the list is still ALL.
        limited.execSQL("INSERT INTO Dictionary VALUES ('Solo Nelson', 'nelson')");
        limited.close();
        Dictionary dictionary = Robolectric.buildActivity(Dictionary.class).setup().get();
        Spinner spinner = spinner(dictionary);
        AppRun.waitFor(() -> topics(dictionary).equals(ALL));

        spinner.setSelection(0); // Concordancia
        AppRun.waitFor(() -> topics(dictionary).equals(List.of("Amor", "Bondad"))); // by topic
        assertEquals("CONCORDANCIA", NAVIGATOR.getInstance(AppRun.app()).DICTIONARY);

        spinner.setSelection(1); // Diccionario Nelson, limited
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AppRun.waitFor(() -> topics(dictionary).equals(ALL));
        assertEquals(dictionary.getString(R.string.not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The refused choice is not stored: the preference keeps "MINIBIO", even though
        // CONCORDANCIA was chosen earlier in this test.
        assertEquals("MINIBIO", NAVIGATOR.getInstance(AppRun.app()).DICTIONARY);
    }
}

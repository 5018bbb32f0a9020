/*
 * Drives the Search screen as a user would: open it from the menu tile, type a query, fire it with
 * the action or with Enter, then read back the references in the result list. The tests rest on
 * the sample verse texts. They cover matches that ignore accents and case, the testament filter,
 * jumping to a verse in Bible and finding the last search kept, and an empty query. They also
 * cover the account mail typed as a query, which leads to the expansion downloader instead of a
 * search.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /** Menu's search tile, as a user opens Search. */
    private static Search open(Menu menu) {
        menu.findViewById(R.id.search).performClick();
        return AppRun.next(Search.class).get();
    }

    private static Search open() {
        return open(Robolectric.buildActivity(Menu.class).setup().get());
    }

    /** Types the query, presses the search action (or Enter), waits out the wait dialog; the listed references. */
    private static String find(Search search, String query, boolean enter) {
        EditText edit = search.findViewById(R.id.editText1);
        edit.setText(query);
        if (enter) {
            // Both a down and an up event are sent, as a real key press produces them.
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else
            search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        // The search must open a progress dialog at once. Results are read only after it hides,
        // and the loop then requires that no other dialog is still on screen.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        AppRun.waitFor(() -> !wait.isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog.isShowing());
        return listed(search);
    }

    /** The first line (reference) of each row the list shows. */
    private static String listed(Search search) {
        ListView list = search.findViewById(R.id.listView1);
        List<String> rows = new ArrayList<>();
        // Rows come straight from the adapter, each cut to the text before its first newline, then
        // joined with "|", as in "Génesis 1:1|Mateo 5:1".
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewVerse)).getText().toString().split("\n")[0]);
        return String.join("|", rows);
    }

    @Test
    public void findsAWordTypedWithOrWithoutAccentsAndToastsTheCount() {
        SampleModules.install(AppRun.app());
        Search search = open();
        // "creo" matches "creó" in Genesis 1:1, and the uppercase accented query sent by Enter
        // finds the same verse.
        assertEquals("Génesis 1:1", find(search, "creo", false));
        assertEquals("1 resultados", ShadowToast.getTextOfLatestToast());
        assertEquals("Génesis 1:1", find(search, "CREÓ", true));
    }

    @Test
    public void testamentFilterLeavesOutTheOtherTestament() {
        SampleModules.install(AppRun.app());
        Search search = open();
        // Only Genesis 1:1 and Matthew 5:1 contain "luz" in the sample text. Spinner position 1
        // keeps just the Matthew verse, and position 2 just the Genesis one.
        assertEquals("Génesis 1:1|Mateo 5:1", find(search, "luz", false));
        assertEquals("2 resultados", ShadowToast.getTextOfLatestToast());
        Spinner spinner = search.findViewById(R.id.spinner1);
        spinner.setSelection(1);
        assertEquals("Mateo 5:1", find(search, "luz", false));
        spinner.setSelection(2);
        assertEquals("Génesis 1:1", find(search, "luz", false));
    }

    @Test
    public void tappingAResultOpensBibleOnTheVerseAndReopeningShowsTheSearch() {
        SampleModules.install(AppRun.app());
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        Search search = open(menu);
        // The unaccented query matches only the rv60 text of John 3:16, since no other verse has
        // both "libro 43" and "versiculo 16".
        assertEquals("Juan 3:16", find(search, "libro 43 capitulo 3 versiculo 16", false));
        ListView list = search.findViewById(R.id.listView1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Bible bible = AppRun.next(Bible.class).get();
        TextView label = bible.findViewById(R.id.textView22);
        AppRun.waitFor(() -> label.getText().toString().equals("Juan 3:16"));
        SelectableTextView text = bible.findViewById(R.id.main_text);
        // The reader selects the chosen verse, and the selection is the verse number followed by
        // its text.
        assertEquals("16 Texto de ejemplo rv60 libro 43 capítulo 3 versículo 16", text.getCursorSelection().getSelectedText().toString().trim());

        // Reopening from the same menu must bring back both the query and its single result.
        Search again = open(menu);
        assertEquals("libro 43 capitulo 3 versiculo 16", ((EditText) again.findViewById(R.id.editText1)).getText().toString());
        assertEquals("Juan 3:16", listed(again));
    }

    @Test
    public void anEmptyQueryAsksForText() {
        SampleModules.install(AppRun.app());
        Search search = open();
        ((EditText) search.findViewById(R.id.editText1)).setText("");
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(search.getString(R.string.write_text), ShadowToast.getTextOfLatestToast());
        // An empty field only shows the toast; no wait dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The activation is a licence check against Drive: without a key it fails and nothing is registered. */
    @Test
    public void theAccountMailStartsTheActivationWhichFailsAndRegistersNothing() {
        android.app.Application app = AppRun.app();
        SampleModules.install(app);
        // The stored account name equals the query typed below, and in this test that match starts
        // ObbFileDownloader instead of a search.
        SharedPreferences.set(app, "googleAccountName", "lector@example.com");
        Search search = open();
        ((EditText) search.findViewById(R.id.editText1)).setText("lector@example.com");
        search.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));

        android.content.Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ObbFileDownloader.class.getName(), started.getComponent().getClassName());
        ActivityController<ObbFileDownloader> controller = Robolectric.buildActivity(ObbFileDownloader.class, started).create();
        TextView progress = controller.get().findViewById(R.id.progressText);
        List<String> shown = new ArrayList<>();
        // The watcher is attached before the activity starts, so it records the first progress
        // text, which must be the validating message; the wait below then requires the error text.
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { shown.add(s.toString()); }
        });
        controller.start().postCreate(null).resume().visible();
        String error = search.getString(R.string.an_error_has_occurred);
        AppRun.waitFor(() -> progress.getText().toString().equals(error));
        assertEquals(search.getString(R.string.validating), shown.get(0));
        // A failed activation leaves the register preference empty and Util.isRegistered false.
        assertEquals("", SharedPreferences.get(app, "register", ""));
        assertFalse(Util.isRegistered(app));
    }
}

/*
 * Searches the Bible database for verses containing the typed words, limited to all books, one
 * testament or the current book as chosen in the spinner, and lists the matches. find saves the
 * text, shows a progress dialog and starts reloadData. loadData builds and runs the query into the
 * FindingResults singleton, and dataLoaded closes the dialog and rebuilds the list. The results
 * and the last tapped position live in that singleton, so reopening the screen shows the previous
 * list at the same place. Tapping a verse points the shared NAVIGATOR at it and opens the reader.
 */
package com.symevio.bibliaaio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.symevio.bibliaaio.adapters.FindResultAdapter;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.FindingResults;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.dal.DBs;
import com.symevio.dal.ExpresionOperator;
import com.symevio.dal.FieldParam;
import com.symevio.dal.Function;
import com.symevio.dal.Options;

import java.util.ArrayList;

public class Search extends ActivityBase implements AdapterView.OnItemClickListener {
    private EditText editText;
    private ListView listView;
    private Spinner spinner;
    private ProgressDialog progressDialog;
    /**
     * Handler message code that handleMessages answers by hiding the soft keyboard.
     */
    private static final int HIDE_KEYBOARD = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initialize(R.layout.search, R.string.search, R.id.toolbar_search, R.menu.menu_search, false);
        this.setBannerEnabled(true);
        this.setParentClass(Menu.class);

        this.editText = (EditText) this.findViewById(R.id.editText1);
        this.editText.setOnEditorActionListener(new EditTextEvent());
        // The last submitted text is restored from preferences and fully selected, so typing
        // replaces it.
        final String find = SharedPreferences.get(this.getApplicationContext(), "find", "");
        this.editText.setText(find);
        this.editText.setSelection(0, find.length());

        this.listView = (ListView) this.findViewById(R.id.listView1);
        this.listView.setBackgroundColor(ReaderHelper.getBackgroundColor(this.getApplicationContext()));
        this.listView.setOnItemClickListener(this);

        this.findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        this.spinner = (Spinner) this.findViewById(R.id.spinner1);

        final NAVIGATOR navigator = NAVIGATOR.getInstance(this.getApplicationContext());

        // The order of these entries fixes the spinner positions that loadData reads: 0 all books,
        // 1 New Testament, 2 Old Testament, 3 the book the reader is on.
        final String[] values = new String[]{this.getString(R.string.all), this.getString(R.string.new_testament), this.getString(R.string.old_testament),
                Books.name(navigator.BOOK)};

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(arrayAdapter);

        // Results kept from an earlier visit are shown again at the position last tapped without
        // running the query, and the keyboard is hidden.
        if (FindingResults.getInstance().getResults().size() > 0) {
            this.handler.sendMessage(this.handler.obtainMessage(HIDE_KEYBOARD));
            this.setPosition(FindingResults.getInstance().getSearchedPosition());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_search) {
            this.find();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void loadData() {
        super.loadData();

        final NAVIGATOR navigator = NAVIGATOR.getInstance(getApplicationContext());
        // Position 0 keeps the full range 1 to 66. For example, position 1 gives Book 40 to 66,
        // and position 3 with the reader on book 19 gives 19 to 19.
        int initialBook = 1;
        int finalBook = 66;

        if (this.spinner.getSelectedItemPosition() == 1) {
            initialBook = 40;
        } else if (this.spinner.getSelectedItemPosition() == 2) {
            initialBook = 1;
            finalBook = 39;
        } else if (this.spinner.getSelectedItemPosition() == 3) {
            initialBook = navigator.BOOK;
            finalBook = navigator.BOOK;
        }

        // Lower-cased scripture text with accents stripped, for an accent-insensitive match
        final Function f = Function.replace(Function.replace(Function.replace(Function.replace(Function.replace(Function.replace(
                Function.lower(FieldParam.getInstance("Scripture")), "á", "a"), "é", "e"), "í", "i"), "ó", "o"), "ú", "u"), "ñ", "n");

        final Options options = new Options();
        // The typed text gets the same treatment as the column: it is lowercased, passed through
        // Util.deAccent and wrapped in % wildcards. So "Amor" becomes "%amor%" and matches
        // anywhere in the verse.
        options.and(f, "%" + Util.deAccent(this.editText.getText().toString().toLowerCase()) + "%", ExpresionOperator.LIKE);
        // Both book bounds are inclusive.
        options.and("Book", initialBook, ExpresionOperator.GREATER_THAN_OR_EQUAL_TO);
        options.and("Book", finalBook, ExpresionOperator.LESS_THAN_OR_EQUAL_TO);

        final ArrayList<VERSE> verses = DBs.getInstance().getDB(DBSettings.getBibleDBConfig(this.getApplicationContext()))
                .getAll(VERSE.class, options);

        // Replaces the stored results; the list shows them only once dataLoaded calls setPosition.
        FindingResults.getInstance().setResults(verses);
    }

    @Override
    protected void handleMessages(int what) {
        super.handleMessages(what);

        if (what == HIDE_KEYBOARD) {
            // The window is set to keep the keyboard hidden. When a view holds focus, the keyboard
            // is also closed through its window token; with no focused view, only the mode
            // changes.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            final View view = this.getCurrentFocus();
            if (view != null) {
                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void dataLoaded() {
        super.dataLoaded();

        // A new search starts at the top of the list. The dialog dismissed here is the one find
        // opens before calling reloadData. The toast shows the match count followed by the results
        // string.
        this.setPosition(0);
        this.progressDialog.dismiss();
        Toast.makeText(this.getApplicationContext(), FindingResults.getInstance().getResults().size() + " " + this.getString(R.string.results),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        // position indexes the same FindingResults list the adapter shows. The verse's book,
        // chapter and verse go to the shared navigator, the chapter is reloaded for the current
        // version, and the navigator is saved before the reader opens.
        final VERSE verse = FindingResults.getInstance().getResults().get(position);
        final NAVIGATOR navigator = NAVIGATOR.getInstance(getApplicationContext());
        navigator.BOOK = (int) verse.Book;
        navigator.CHAPTER = verse.Chapter;
        navigator.VERSE = verse.Verse;

        Chapter.getInstance(this.getApplicationContext()).reLoad(navigator.BOOK, navigator.CHAPTER, navigator.getVersion());

        navigator.save();

        GoTo.getInstance().setGoTo();

        // Stored so that coming back to Search restores the list at this verse, as onCreate does.
        FindingResults.getInstance().setSearchedPosition(position);

        this.startActivity(new Intent(Search.this, Bible.class));
        this.finish();
    }

    private void find() {
        // The text is saved even when empty, so onCreate restores whatever was last submitted. The
        // stored position resets, so a new search does not reuse the old scroll place.
        SharedPreferences.set(this.getApplicationContext(), "find", this.editText.getText().toString());
        FindingResults.getInstance().setSearchedPosition(0);
        if (this.editText.getText().toString().length() > 0) {
            // Text that Util.isvalidMail accepts opens ObbFileDownloader instead of searching.
            if (Util.isvalidMail(this.editText.getText().toString(), this.getApplicationContext())) {
                this.startActivity(new Intent(Search.this, ObbFileDownloader.class));
            } else {
                this.handler.sendMessage(this.handler.obtainMessage(HIDE_KEYBOARD));
                // The dialog must exist before reloadData runs, because dataLoaded dismisses it.
                this.progressDialog = new ProgressDialog(this, this.getDialogStyle());
                this.progressDialog.setTitle(R.string.please_wait);
                this.progressDialog.setMessage(this.getString(R.string.finding));
                this.progressDialog.show();
                this.reloadData();
            }
        } else {
            // Empty text runs no query and shows a prompt instead.
            Toast.makeText(this, R.string.write_text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs the search from the keyboard's action or Enter key. event is null when the action comes
     * from the keyboard's action button, so that case searches too. Returning true consumes every
     * action, including the key release.
     */
    class EditTextEvent implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // The Enter key reports its press and its release: one search, on the press.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                Search.this.find();
            return true;
        }
    }

    private void setPosition(final int position) {
        // Clears the old rows, installs a fresh adapter over the current results together with the
        // search text, and scrolls to position.
        listView.removeAllViewsInLayout();
        listView.invalidate();

        final FindResultAdapter adapter = new FindResultAdapter(this.getApplicationContext(),
                FindingResults.getInstance().getResults(), this.editText.getText().toString());

        listView.setAdapter(adapter);
        listView.setSelection(position);
        listView.invalidate();
    }
}

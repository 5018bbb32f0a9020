/*
 * Lets the user jump to a Bible position by choosing a book, then a chapter, then a verse, either
 * by tapping lists or by typing into three linked fields. Typing in the book field filters the
 * book list. That list shows in listView2, sorted and indexed, or in listView in id order,
 * depending on the "sorted" preference. Picking a book swaps listView to a grid of chapter
 * numbers, and picking a chapter swaps it to a grid of verse numbers. Every step writes into the
 * shared NAVIGATOR singleton. A chosen verse saves the navigator, flags GoTo, hands the loaded
 * verses to Chapter, and then finishes (opening Bible first when startBible is set).
 */
package com.symevio.bibliaaio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.symevio.bibliaaio.adapters.GoAdapter;
import com.symevio.bibliaaio.adapters.GoIndexAdapter;
import com.symevio.bibliaaio.adapters.NumberAdapter;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

public class Go extends ActivityBase {
    private ListView listView = null;
    /**
     * Holds the sorted, indexed book list. listView holds the unsorted book list and also the
     * chapter and verse number grids, so only one of the two is visible at a time.
     */
    private IndexableListView listView2;
    private NAVIGATOR navigator;
    /**
     * Verse count of the current chapter, set by showVerses; VerseEvent.onEditorAction uses it as
     * the upper bound for a typed verse.
     */
    private int verseLenght = 0;
    /**
     * Verses of the selected chapter, replaced by CantidadVersiculos; passed to each NumberAdapter
     * and handed to Chapter when a verse is chosen.
     */
    private ArrayList<VERSE> verses;
    private EditText book;
    private EditText chapter;
    private EditText verse;
    /**
     * One "name@id" entry per book matching the filter, always filled in ascending id order, even
     * in sorted mode; BooksEvent.onEditorAction takes the first entry.
     */
    private ArrayList<String> bookListText;
    /**
     * Chooses showIndexedBooks (true) or showBooks (false); loaded from the "sorted" preference,
     * which defaults to true.
     */
    private boolean sorted = true;
    /**
     * Read from the launching intent's extras; picks the parent class and decides whether choosing
     * a verse starts Bible before finishing.
     */
    private boolean startBible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize(R.layout.go, R.string.go_to, R.id.toolbar_go, R.menu.menu_go, false);
        setInterstitialEnabled(false);

        // getExtras() returns null when the intent carries no extras, so callers must always
        // supply a bundle; a missing "startBible" key reads as false.
        startBible = getIntent().getExtras().getBoolean("startBible");
        setParentClass(startBible ? Menu.class: Bible.class);

        verses = new ArrayList<>();
        navigator = NAVIGATOR.getInstance(getApplicationContext());

        listView = findViewById(R.id.listView1);
        listView.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        book = findViewById(R.id.editText1);
        // Each edit of the book text refilters the list through showBookList without scrolling.
        book.addTextChangedListener(filterTextWatcher);
        chapter = findViewById(R.id.editText2);
        verse = findViewById(R.id.editText3);

        listView2 = findViewById(R.id.listView2);
        listView2.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        listView2.setFastScrollEnabled(true);
        listView2.setDivider(null);

        BooksEvent objEventoLibros = new BooksEvent();
        book.setOnClickListener(objEventoLibros);
        book.setOnFocusChangeListener(objEventoLibros);
        book.setOnEditorActionListener(objEventoLibros);
        // Focus moves in a cycle: book to chapter, chapter to verse, verse back to book.
        book.setNextFocusDownId(R.id.editText2);
        book.setNextFocusRightId(R.id.editText2);
        book.setNextFocusLeftId(R.id.editText3);
        book.setNextFocusUpId(R.id.editText2);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(book, InputMethodManager.SHOW_IMPLICIT);

        ChapterEvent objEventoCapitulos = new ChapterEvent();
        chapter.setOnClickListener(objEventoCapitulos);
        chapter.setOnFocusChangeListener(objEventoCapitulos);
        chapter.setOnEditorActionListener(objEventoCapitulos);
        chapter.setNextFocusDownId(R.id.editText3);
        chapter.setNextFocusRightId(R.id.editText3);
        chapter.setNextFocusLeftId(R.id.editText1);
        chapter.setNextFocusUpId(R.id.editText3);

        VerseEvent objEventoVersiculos = new VerseEvent();
        verse.setOnClickListener(objEventoVersiculos);
        verse.setOnFocusChangeListener(objEventoVersiculos);
        verse.setOnEditorActionListener(objEventoVersiculos);
        verse.setNextFocusDownId(R.id.listView1);
        verse.setNextFocusRightId(R.id.editText1);
        verse.setNextFocusLeftId(R.id.editText2);
        verse.setNextFocusUpId(R.id.editText1);
        book.requestFocus();

        // The "light" preference, default true, keeps the screen on while this screen is shown.
        if (SharedPreferences.get(getApplicationContext(), "light", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sorted = SharedPreferences.get(getApplicationContext(), "sorted", true);
        // Passing true scrolls the list to the book currently held in navigator.BOOK.
        showBookList(true);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        listView.setOnScrollListener(new OnScrollListener());
        listView2.setOnScrollListener(new OnScrollListener());
        // Dragging either list, touching the index, and most field events all call addClickEvent.
        listView2.setChangeListener(this::addClickEvent);

    }

    /**
     * The flag is optional and defaults to false. When true, the sorted list scrolls to the book's
     * rank among all sorted names; the id-order list scrolls to BOOK - 1, because ids start at 1
     * (book 5 lands on row 4).
     */
    private void showBookList(boolean... scrolToBook) {
        boolean scroll = false;
        if (scrolToBook.length > 0)
            scroll = scrolToBook[0];

        if (sorted) {
            showIndexedBooks();
            if (scroll) {
                listView2.setSelection(getPosicionLibroOrdenado(navigator.BOOK));
                listView2.invalidate();
            }
        } else {
            showBooks();
            if (scroll) {
                listView.setSelection(navigator.BOOK - 1);
                listView.invalidate();
            }
        }
    }

    @Override
    protected boolean isParentActivityRunning() {
        return startBible ? Menu.isRunning : Bible.isRunning;
    }

    /**
     * Only onTextChanged acts; it rebuilds the book list for the current text.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2,
                                  int arg3) {
            showBookList();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_sort) {
            addClickEvent();
            // The new value is the negation of the stored preference, not of the field, and it is
            // written back before the list is rebuilt and scrolled.
            sorted = !SharedPreferences.get(getApplicationContext(), "sorted", true);
            SharedPreferences.set(getApplicationContext(), "sorted", sorted);
            showBookList(true);
        } else if (item.getItemId() == R.id.action_history) {
            // Opens History with startBible false and closes this screen, so History's parent
            // becomes Bible.
            addClickEvent();
            Bundle params = new Bundle();
            params.putBoolean("startBible", false);
            Intent intent = new Intent(this, History.class);
            intent.putExtras(params);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void showBooks() {
        listView.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.INVISIBLE);
        listView.removeAllViewsInLayout();
        listView.invalidate();

        ArrayList<SearchResults> array = new ArrayList<>();
        bookListText = new ArrayList<>();

        // Ids run 1..Books.size(). A book matches when the typed text, without accents, is a
        // case-insensitive substring of its unaccented name. An empty field matches every book.
        String typed = Util.deAccent(book.getText().toString()).toUpperCase();
        for (int i = 1; i <= Books.size(); i++) {
            if (Books.nameUnaccented(i).toUpperCase().indexOf(typed) >= 0
                    || book.getText().toString().length() == 0) {
                SearchResults bib = new SearchResults();
                bib.setText(Books.name(i));
                bib.setID(i);
                array.add(bib);
                // The "@" separator is split again in BooksEvent.onEditorAction to recover the
                // name and the id.
                bookListText.add(Books.name(i) + "@" + i);
            }
        }

        listView.setAdapter(new GoAdapter(this, array));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The book id comes from the item, not from the position, because filtering
                // removes rows. For example, row 0 of a filtered list can be any book.
                SearchResults bib = (SearchResults) listView.getItemAtPosition(position);

                navigator.BOOK = bib.getID();
                showChapters();
            }
        });
    }

    /**
     * Builds "name=id" strings from the first-letter unaccented names and sorts them as plain
     * strings, so the name sets the order. A click takes the book id from the row view's id, so
     * GoIndexAdapter must give each row its book id.
     */
    private void showIndexedBooks() {
        listView.setVisibility(View.INVISIBLE);
        listView2.setVisibility(View.VISIBLE);
        listView2.removeAllViewsInLayout();
        listView2.invalidate();

        bookListText = new ArrayList<>();

        ArrayList<String> names = new ArrayList<>();

        String typed = Util.deAccent(book.getText().toString()).toUpperCase();
        for (int i = 1; i <= Books.size(); i++) {
            if (Books.nameUnaccented(i).toUpperCase().indexOf(typed) >= 0 || book.getText().toString().length() == 0) {
                names.add(Books.namesFirstLetterUnaccented(i) + "=" + i);
                bookListText.add(Books.namesFirstLetterUnaccented(i) + "@" + i);
            }
        }

        // Only names are sorted; bookListText stays in id order.
        Collections.sort(names);


        GoIndexAdapter adapter;
        adapter = new GoIndexAdapter(this, names);
        listView2.setAdapter(adapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                navigator.BOOK = view.getId();
                showChapters();
            }
        });
    }

    private void showChapters() {
        // Setting the text fires filterTextWatcher, which rebuilds a book list and may swap list
        // visibility. The lines below run afterwards and restore listView with the chapter grid.
        book.setText(Books.name(navigator.BOOK));
        listView.setVisibility(View.VISIBLE);
        Vector<String> chaptersList;
        NumberAdapter adapter;
        listView.removeAllViewsInLayout();
        listView.invalidate();
        listView2.setVisibility(View.INVISIBLE);

        int rows;
        // Rows of four, rounded up. For example, 50 chapters gives 50 / 4 = 12 with a remainder of
        // 2, so 13 rows; 40 chapters gives exactly 10.
        if (Books.chapterCount(navigator.BOOK) % 4 == 0) {
            rows = Books.chapterCount(navigator.BOOK) / 4;
        } else {
            rows = (Books.chapterCount(navigator.BOOK) / 4) + 1;
        }

        // The list only holds one empty placeholder per row; the real chapter count goes to
        // NumberAdapter separately.
        chaptersList = new Vector<>();
        for (int i = 0; i < rows; i++) {
            chaptersList.add("");
        }

        adapter = new NumberAdapter(this, chaptersList, new EventoCapitulo(), Books.chapterCount(navigator.BOOK), false, verses);
        listView.setAdapter(adapter);
        // Moving focus to the chapter field fires ChapterEvent.onFocusChange when the field did
        // not already have focus.
        chapter.requestFocus();
    }

    private void showVerses() {
        listView.removeAllViewsInLayout();
        listView.invalidate();
        int rows;

        // Also replaces verses. If loading is blocked, the count comes from whatever list is
        // already held, which is 0 on a fresh screen.
        verseLenght = CantidadVersiculos(navigator.BOOK, navigator.CHAPTER);

        if (verseLenght % 4 == 0) {
            rows = verseLenght / 4;
        } else {
            rows = (verseLenght / 4) + 1;
        }
        Vector<String> verseList = new Vector<>();
        for (int i = 0; i < rows; i++) {
            verseList.add("");
        }

        NumberAdapter adapter = new NumberAdapter(this, verseList, new EventoVersiculo(), verseLenght, true, verses);
        listView.setAdapter(adapter);
    }

    /**
     * Loads the verses of the given book and chapter in the navigator's version, unless
     * Util.hasLimitationBiblia blocks that version, in which case it shows the upgrade message
     * instead. Either way it returns the size of the verses field.
     */
    private int CantidadVersiculos(int bibliaID, int capitulo) {
        if (!Util.hasLimitationBiblia(getApplicationContext(), navigator.getVersion())) {
            verses = Chapter.getInstance(getApplicationContext()).getVerses(bibliaID, capitulo, navigator.getVersion());
        } else {
            showUpdateProMessage();
        }

        return verses.size();
    }

    /**
     * Sorts the first-letter unaccented names of all books, ignoring the filter, and returns the
     * index of the first one equal to the given book's name, or 0 if none matches.
     */
    private int getPosicionLibroOrdenado(int libro) {
        ArrayList<String> libros = new ArrayList<>();
        for (int i = 1; i <= Books.size(); i++) {
            libros.add(Books.namesFirstLetterUnaccented(i));
        }

        Collections.sort(libros);
        int ubicacion = 0;

        for (int i = 0; i < libros.size(); i++) {
            if (libros.get(i).equals(Books.namesFirstLetterUnaccented(libro))) {
                ubicacion = i;
                break;
            }
        }

        return ubicacion;
    }

    /**
     * Runs when a chapter button is tapped; the chapter number is parsed from the button's text.
     */
    class EventoCapitulo implements View.OnClickListener {
        public void onClick(View v) {
            navigator.CHAPTER = Integer.parseInt(((Button) v).getText().toString());
            chapter.setText(navigator.CHAPTER + "");
            listView.removeAllViewsInLayout();
            listView.invalidate();
            // Focusing the verse field fires VerseEvent.onFocusChange, which shows the verse grid
            // for the chapter just chosen.
            verse.requestFocus();
        }
    }

    class EventoVersiculo implements View.OnClickListener {
        public void onClick(View v) {
            try {
                Button boton = (Button) v;
                // The verse number comes from the button's tag, not from its text.
                navigator.VERSE = Integer.parseInt(boton.getTag().toString());
                verse.setText(navigator.VERSE + "");
                // The order is: save the position, flag GoTo, and give Chapter the loaded verses,
                // all before this screen closes. If any step throws, the error is logged and the
                // screen stays open.
                navigator.save();
                GoTo.getInstance().setGoTo();
                Chapter.getInstance(getApplicationContext()).setVerses(verses);

                addClickEvent();

                // When launched from Menu, Bible is started; otherwise the screen just finishes.
                if (startBible) {
                    Intent intent = new Intent(Go.this, Bible.class);
                    startActivity(intent);
                }

                finish();
            } catch (Exception ex) {
                Log.e("ERROR: EventoVersiculo.onClick", ex);
            }
        }
    }

    class BooksEvent implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

        /**
         * Clearing the text fires the watcher, so the full book list is shown again.
         */
        public void onClick(View arg0) {
            book.requestFocus();
            book.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.showSoftInput(book, InputMethodManager.SHOW_FORCED);

            showBookList();
            addClickEvent();
        }

        public void onFocusChange(View arg0, boolean hasFocus) {
            if (hasFocus) {
                book.requestFocus();
                book.setText("");
                showBookList();
                addClickEvent();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Pressing the keyboard action picks the first matching book, which is the lowest
            // matching id, even when the sorted list shows a different first row.
            if (bookListText.size() > 0) {
                String[] libro = bookListText.get(0).split("@");
                book.setText(libro[0]);
                navigator.BOOK = Integer.parseInt(libro[1]);
            } else {
                // With no match, navigator.BOOK falls back to 1.
                book.setText(Books.name(0));
                navigator.BOOK = 1;
            }

            addClickEvent();
            showChapters();

            // Returning false leaves the default editor action handling in place.
            return false;
        }
    }

    class ChapterEvent implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

        public void onClick(View v) {
            chapter.requestFocus();
            chapter.setText("");

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.showSoftInput(chapter, InputMethodManager.SHOW_FORCED);

            showChapters();

            addClickEvent();

        }

        public void onFocusChange(View arg0, boolean hasFocus) {
            if (hasFocus) {
                chapter.requestFocus();
                chapter.setText("");
                showChapters();
                addClickEvent();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // An empty value, a value of 0 or less, or a value above the book's chapter count all
            // become chapter 1. For example, typing 60 for a 50-chapter book selects 1.
            if (chapter.getText().toString().length() == 0 || Integer.parseInt(chapter.getText().toString()) <= 0) {
                chapter.setText("1");
                navigator.CHAPTER = 1;
            } else if (Integer.parseInt(chapter.getText().toString()) > Books.chapterCount(navigator.BOOK)) {
                chapter.setText("1");
                navigator.CHAPTER = 1;
            } else {
                navigator.CHAPTER = Integer.parseInt(chapter.getText().toString());
            }

            addClickEvent();
            // Loads and shows the verses of the chapter just chosen.
            showVerses();

            return false;
        }
    }

    class VerseEvent implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

        public void onClick(View v) {
            verse.requestFocus();
            verse.setText("");

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.showSoftInput(verse, InputMethodManager.SHOW_FORCED);

            showVerses();

            addClickEvent();
        }

        public void onFocusChange(View arg0, boolean hasFocus) {
            if (hasFocus) {
                verse.requestFocus();
                verse.setText("");
                showVerses();
                addClickEvent();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            try {
                // An empty field means verse 1.
                if (verse.getText().toString().equals(""))
                    verse.setText("1");

                // A typed number outside 1..verseLenght leaves navigator.VERSE as it was. For
                // example, typing 40 in a 31-verse chapter keeps the previous verse.
                if (Integer.parseInt(verse.getText().toString()) > 0 && Integer.parseInt(verse.getText().toString()) <= verseLenght)
                    navigator.VERSE = Integer.parseInt(verse.getText().toString());

                // Same save, GoTo and Chapter sequence as EventoVersiculo.onClick; a failure is
                // logged and the screen stays open.
                navigator.save();
                GoTo.getInstance().setGoTo();
                Chapter.getInstance(getApplicationContext()).setVerses(verses);

                addClickEvent();

                if (startBible) {
                    Intent intent = new Intent(Go.this, Bible.class);
                    startActivity(intent);
                }

                finish();
            } catch (Exception ex) {
                Log.e("ERROR: EventoClickVersiculo.onEditorAction", ex);
            }
            return false;
        }
    }

    /**
     * Only a touch-driven scroll start calls addClickEvent; fling and idle states and onScroll do
     * nothing.
     */
    private class OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                addClickEvent();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}

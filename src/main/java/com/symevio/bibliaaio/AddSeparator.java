/*
 * Lets the user create or edit a separator, a colored bookmark over a selected verse range with a
 * note, and shows a preview with the stored selection highlighted. onCreate either loads an
 * existing SEPARATOR by id or builds a new one from intent extras, then parses the verse range
 * into the preview and calls loadSeparator. The color handlers change SEP_COL and call
 * loadSeparator again so the highlight and swatch follow. The Done menu item calls save, which
 * sets the sync and status fields, writes the record and closes the screen.
 */
package com.symevio.bibliaaio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevio.bibliaaio.color.AmbilWarnaDialog;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.singletons.SeparatorsResults;
import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.synchronizer.SyncStatus;
import com.symevio.bibliaaio.textviewer.ResponsiveHorizontalScrollView;
import com.symevio.bibliaaio.textviewer.ResponsiveScrollView;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.dal.DB;
import com.symevio.log.Log;

import java.util.Date;

public class AddSeparator extends ActivityBase {

    private EditText editTextNote;
    private TextView textViewVerse;
    private ImageView imageViewDefaultColor;
    /**
     * The record being edited or created; onCreate, loadSeparator, the color handlers and save all
     * read and change this one instance.
     */
    private SEPARATOR separator;
    private ResponsiveHorizontalScrollView colors;
    private ResponsiveScrollView scrollView;
    private SelectableTextView textViewText;
    /**
     * Holds the parsed verses of the separator's range; loadSeparator searches its plain text to
     * find where the stored selection begins.
     */
    private RTFParser parser;

    private RelativeLayout preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initialize(R.layout.add_separator, R.string.add_separator, R.id.toolbar_separator, R.menu.menu_add_separator);
        setInterstitialEnabled(true);
        setBannerEnabled(true);
        try {
            textViewVerse = findViewById(R.id.textView3);
            textViewText = findViewById(R.id.preview_text);
            imageViewDefaultColor = findViewById(R.id.default_color);

            // Every tap on the note field, each color tap, each scroll end and each color dialog
            // close calls addClickEvent.
            editTextNote = (EditText) findViewById(R.id.editText2);
            editTextNote.setOnClickListener(v -> addClickEvent());
            preview = findViewById(R.id.LayoutPreview);

            ImageView defaultColor = findViewById(R.id.default_color);
            ImageView background1 = findViewById(R.id.imageViewColor1);
            ImageView background2 = findViewById(R.id.imageViewColor2);
            ImageView background3 = findViewById(R.id.imageViewColor3);
            ImageView background4 = findViewById(R.id.imageViewColor4);
            ImageView background5 = findViewById(R.id.imageViewColor5);
            ImageView background6 = findViewById(R.id.imageViewColor6);
            ImageView background7 = findViewById(R.id.imageViewColor7);
            ImageView background8 = findViewById(R.id.imageViewColor8);
            ImageView background9 = findViewById(R.id.imageViewColor9);
            ImageView background10 = findViewById(R.id.imageViewColor10);
            ImageView background11 = findViewById(R.id.imageViewColor11);
            ImageView background12 = findViewById(R.id.imageViewColor12);
            ImageView background13 = findViewById(R.id.imageViewColor13);
            ImageView background14 = findViewById(R.id.imageViewColor14);

            background1.setOnClickListener(new OnColorClicked());
            background2.setOnClickListener(new OnColorClicked());
            background3.setOnClickListener(new OnColorClicked());
            background4.setOnClickListener(new OnColorClicked());
            background5.setOnClickListener(new OnColorClicked());
            background6.setOnClickListener(new OnColorClicked());
            background7.setOnClickListener(new OnColorClicked());
            background8.setOnClickListener(new OnColorClicked());
            background9.setOnClickListener(new OnColorClicked());
            background10.setOnClickListener(new OnColorClicked());
            background11.setOnClickListener(new OnColorClicked());
            background12.setOnClickListener(new OnColorClicked());
            background13.setOnClickListener(new OnColorClicked());
            background14.setOnClickListener(new OnColorClicked());
            defaultColor.setOnClickListener(new OnDefaultColorClicked());

            // A non-null "sep_id" means edit mode; without it every field comes from the caller's
            // extras. If there are no extras at all, the call throws and the catch below only logs
            // it, leaving the screen partly set up.
            String sep_id = getIntent().getExtras().getString("sep_id");
            if (sep_id != null) {
                DB database = new DB(DBSettings.getDBConfig(getApplicationContext()));
                separator = (SEPARATOR) database.getById(SEPARATOR.class, sep_id);
                editTextNote.setText(separator.getSEP_NOT());

                int version_position = Modules.getInstance(getApplicationContext()).getVersionPosition(separator.getSEP_BIB_VER());
                // Reloads the Chapter singleton on the separator's own book, chapter and version,
                // so that the range lookup below reads the right chapter. The new-record branch
                // instead uses whatever chapter the singleton already holds.
                Chapter.getInstance(getApplicationContext()).reLoad(Integer.parseInt(separator.SEP_LIB), Integer.parseInt(separator.SEP_CAP), version_position);
            } else {
                separator = new SEPARATOR();
                separator.SEP_BIB_VER = getIntent().getExtras().getString("version");
                separator.SEP_LIB = getIntent().getExtras().getString("book");
                separator.SEP_CAP = getIntent().getExtras().getString("chapter");
                separator.START_SELECTION = getIntent().getExtras().getInt("start");
                separator.END_SELECTION = getIntent().getExtras().getInt("end");
                separator.SEP_VER = getIntent().getExtras().getString("verse");
                separator.SEP_VER_END = getIntent().getExtras().getString("verse_to");
                separator.SEP_TXT = getIntent().getExtras().getString("text");
                separator.SEP_POS = getIntent().getExtras().getString("position");
                // The color is stored as a decimal string of the color int; loadSeparator and save
                // parse it back with Integer.parseInt.
                separator.SEP_COL = ReaderHelper.getSelectionColor(getApplicationContext()) + "";
                // The "\n" plus subject suffix is appended here so that the stored text keeps it.
                // loadSeparator strips exactly this suffix before searching, so the two must stay
                // built the same way.
                separator.SEP_TXT += "\n" + VerseHelper.getSeparatorSubject(separator);
            }
            // SEP_VER and SEP_VER_END must be numeric strings; a parse failure skips the rest of
            // setup and is only logged.
            parser = new RTFParser(
                    Chapter.getInstance(getApplicationContext()).getAllVersesInRange(
                            Integer.parseInt(separator.SEP_VER),
                            Integer.parseInt(separator.SEP_VER_END))
            );
            parser.parseRtfText();
            RTFTextViewHelper.setTextWithFormat(textViewText, parser, getApplicationContext());
            preview.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
            editTextNote.setText(separator.getSEP_NOT());
            loadSeparator();
            scrollView = (ResponsiveScrollView) findViewById(R.id.scrollView1);
            scrollView.setOnEndScrollListener(this::addClickEvent);
            colors = (ResponsiveHorizontalScrollView) findViewById(R.id.colors);
            colors.setOnEndScrollListener(this::addClickEvent);
        } catch (Exception e) {
            Log.e("AddSeparator.onCreate", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            addClickEvent();
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the preview highlight from the current separator. The selection color is SEP_COL
     * when it is set, else the reader's default selection color. The old selection is removed
     * before the new one is drawn.
     */
    private void loadSeparator() {
        try {
            textViewVerse.setText(VerseHelper.getSeparatorSubject(separator));

            int selection_color = ReaderHelper.getDefaultSelectionColor(getApplicationContext());
            textViewText.setDefaultSelectionColor(!Util.isNullOrEmpty(separator.getSEP_COL()) ? Integer.parseInt(separator.getSEP_COL()) : selection_color);
            textViewText.removeSelection();
            textViewText.getCursorSelection().clear();
            String select_text = "\n" + VerseHelper.getSeparatorSubject(separator);
            // Start is the first index of the stored text, with the subject suffix removed and
            // trimmed, inside the trimmed plain text of the range; it is -1 when the text is not
            // found.
            int selectionStart = parser.getPlainText().trim().indexOf(separator.SEP_TXT.replace(select_text, "").trim());
            // End is the length of the stored text minus the suffix, not start plus a length. For
            // example, a 16-character selection with a 9-character subject gives SEP_TXT of 16 +
            // 10 = 26 characters and a select_text of 10, so end is 16.
            int selectionEnd = separator.SEP_TXT.length() - select_text.length();
            // The whole-text fallback only applies when the range is a single verse; in a
            // multi-verse range a missing match keeps start at -1.
            if (selectionStart < 0 && separator.SEP_VER.equals(separator.SEP_VER_END)) {
                selectionStart = 0;
                selectionEnd = parser.getPlainText().length();
            }
            textViewText.setSelection(selectionStart, selectionEnd);
            // The color is worked out again so that the swatch shows the same color as the
            // highlight.
            selection_color = ReaderHelper.getDefaultSelectionColor(getApplicationContext());
            selection_color = !Util.isNullOrEmpty(separator.SEP_COL) ? Integer.parseInt(separator.getSEP_COL()) : selection_color;
            imageViewDefaultColor.setBackgroundColor(selection_color);
        } catch (Exception e) {
            Log.e("AddSeparator.loadSeparator", e);
        }
    }

    /**
     * Turns a color resource into its int, stores it as SEP_COL, paints the swatch, then redraws
     * the highlight in the new color.
     */
    private void setDefaultColor(int resource) {
        separator.setSEP_COL(ReaderHelper.getColorFromResource(resource, getApplicationContext()) + "");
        imageViewDefaultColor.setBackgroundColor(ReaderHelper.getColorFromResource(resource, getApplicationContext()));
        loadSeparator();
    }

    /**
     * Makes no change to SEP_TXT, so saved records keep the subject suffix that loadSeparator
     * expects. On any exception the record is not written and finish is not reached, so the screen
     * stays open.
     */
    public void save() {
        try {
            DB database = new DB(DBSettings.getDBConfig(getApplicationContext()));
            // An empty SEP_COD marks a record never saved. It gets a code and creation date from
            // the current time in milliseconds, is flagged created and unsynchronized, and is
            // marked as already applied to the navigator.
            if (separator.getSEP_COD().equals("")) {
                separator.setSEP_COD(System.currentTimeMillis() + "");
                separator.setSEP_DAT(new Date().getTime() + "");
                separator.setSEP_SYN(SyncStatus.NO_SYNCHRONIZED.getValue());
                separator.setSEP_STA(ItemStatus.CREATED.getValue());
                separator.setSEP_LAS_UPD(System.currentTimeMillis() + "");
                separator.setUPDATED_TO_NAVIGATOR(SyncStatus.SYNCHRONIZED.getValue());
            } else {
                // Only a record that was already synchronized is switched to UPDATED and
                // unsynchronized. A record still waiting for sync keeps its status, so a record
                // that has only been created stays CREATED.
                if (separator.getSEP_SYN().equals(SyncStatus.SYNCHRONIZED.getValue())) {
                    separator.setSEP_STA(ItemStatus.UPDATED.getValue());
                    separator.setSEP_SYN(SyncStatus.NO_SYNCHRONIZED.getValue());
                }
                separator.setSEP_LAS_UPD(System.currentTimeMillis() + "");
            }
            separator.setSEP_NOT(editTextNote.getText().toString());

            int selection_color = ReaderHelper.getDefaultSelectionColor(getApplicationContext());
            selection_color = !Util.isNullOrEmpty(separator.SEP_COL) ? Integer.parseInt(separator.getSEP_COL()) : selection_color;

            // The chosen color, or the default when none is set, is saved under "separator_color"
            // in shared preferences.
            SharedPreferences.set(getApplicationContext(), "separator_color", selection_color);
            database.save(separator);
            GoTo.getInstance().setGoTo();
            // Clears the cached separator list so that its next reader does not get the list from
            // before this save.
            SeparatorsResults.getInstance().setSeparators(null);
            finish();
        } catch (Exception e) {
            Log.e("AddSeparator.save", e);
        }
    }

    /**
     * One instance is attached to each of the fourteen swatches and maps the tapped view id to its
     * marker color resource; an id not listed is ignored.
     */
    private class OnColorClicked implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            addClickEvent();
            int id = v.getId();
            if (id == R.id.imageViewColor1) {
                setDefaultColor(R.color.marker_1);
            } else if (id == R.id.imageViewColor2) {
                setDefaultColor(R.color.marker_2);
            } else if (id == R.id.imageViewColor3) {
                setDefaultColor(R.color.marker_3);
            } else if (id == R.id.imageViewColor4) {
                setDefaultColor(R.color.marker_4);
            } else if (id == R.id.imageViewColor5) {
                setDefaultColor(R.color.marker_5);
            } else if (id == R.id.imageViewColor6) {
                setDefaultColor(R.color.marker_6);
            } else if (id == R.id.imageViewColor7) {
                setDefaultColor(R.color.marker_7);
            } else if (id == R.id.imageViewColor8) {
                setDefaultColor(R.color.marker_8);
            } else if (id == R.id.imageViewColor9) {
                setDefaultColor(R.color.marker_9);
            } else if (id == R.id.imageViewColor10) {
                setDefaultColor(R.color.marker_10);
            } else if (id == R.id.imageViewColor11) {
                setDefaultColor(R.color.marker_11);
            } else if (id == R.id.imageViewColor12) {
                setDefaultColor(R.color.marker_12);
            } else if (id == R.id.imageViewColor13) {
                setDefaultColor(R.color.marker_13);
            } else if (id == R.id.imageViewColor14) {
                setDefaultColor(R.color.marker_14);
            }
        }
    }

    private class OnDefaultColorClicked implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The picker opens on the current SEP_COL, or on the marker_8 color when none has been
            // chosen yet.
            int selection_color = separator.getSEP_COL().equals("") ? ReaderHelper.getColorFromResource(R.color.marker_8, getApplicationContext()) : Integer.parseInt(separator.getSEP_COL());
            AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onCancel(AmbilWarnaDialog dialog) {
                    addClickEvent();
                }

                @Override
                public void onOk(AmbilWarnaDialog dialog, int color) {
                    // Only OK changes the color. Cancel leaves SEP_COL as it was.
                    separator.setSEP_COL(color + "");
                    imageViewDefaultColor.setBackgroundColor(color);
                    loadSeparator();
                    addClickEvent();
                }
            };

            new AmbilWarnaDialog(AddSeparator.this, selection_color, listener).show();
            addClickEvent();
        }
    }
}

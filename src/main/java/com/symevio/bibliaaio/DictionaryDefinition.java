/*
 * Shows one dictionary entry's RTF definition as formatted, selectable text and lets the user
 * share or copy a selected passage. The entry comes from the DictionaryResults singleton, which
 * the list screen fills before starting this activity. loadData parses the definition into the
 * parser field, and dataLoaded renders that parser into the text view, so parsing must come first.
 * The touch listener records the last touch point. A long press with nothing selected starts a
 * word selection there. With text already selected, it opens the context menu whose share and copy
 * items act on that selection.
 */
package com.symevio.bibliaaio;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.DictionaryResults;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;

public class DictionaryDefinition extends ActivityBase {

	private RTFParser parser;
	private RelativeLayout relativeLayout;
	
	/**
	 * The last touch coordinates, stored by the touch listener and used by the long-click listener
	 * to choose the word to select.
	 */
	private int mTouchX;
	private int mTouchY;
	
	private SelectableTextView textView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.dictionary_definition, DictionaryResults.getInstance().getDictionary().Topic, R.id.toolbar_dictionary_definition, -1);
        setBannerEnabled(true);
        setParentClass(Menu.class);
        
        relativeLayout = findViewById(R.id.relativeLayoutDictionary);
        relativeLayout.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        
        textView = findViewById(R.id.dictionary_text);
        
        registerForContextMenu(textView);
        
        textView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				
				// Returning true here consumes the long press, so the context menu opens only when
				// text is already selected and the listener returns false.
				if (textView.getCursorSelection().getSelectedText().length() == 0) {
					
					textView.hideCursor();
					// Uses the saved separator_color preference as the highlight colour, or the
					// reader's default selection colour if none is saved.
					int defaultSelectionColor = SharedPreferences.get(getApplicationContext(), "separator_color", ReaderHelper.getDefaultSelectionColor(getApplicationContext()));
					textView.setDefaultSelectionColor(defaultSelectionColor);
					
					textView.showSelectionControlsByWord(mTouchX, mTouchY);

					return true;
				} 
					
				return false;
			}
        });
		
        textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				textView.hideCursor();
				textView.getCursorSelection().clear();
			}
		});
        
        textView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				
		        mTouchX = (int) event.getX();
		        mTouchY = (int) event.getY();
			
		        // Returning false lets the click and long-click listeners still receive the event
		        // after the coordinates are stored.
		        return false;
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    // A 40 ms vibration confirms the long press that opened the menu.
	    vibrator.vibrate(40);

	    // Item ids 1 and 2 are the cases matched in onContextItemSelected.
	    menu.add(0, 1, 1, "Compartir"); 
	    menu.add(0, 2, 2, "Copiar");
	    
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
		case 1: {
			// Both actions use the current selection's text, with R.string.subject as the subject.
			ReaderHelper.share(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString(), getString(R.string.subject));
			break;
		}
		case 2: {
			ReaderHelper.addToClipboard(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString(), getString(R.string.subject));
			Toast.makeText(getApplicationContext(), getString(R.string.copied), Toast.LENGTH_LONG).show();
			break;
		}
		}
		
		return true;
	}
	
	@Override
	protected void loadData() {
		
		super.loadData();
		// The definition is padded with a leading newline and two trailing newlines before
		// parsing.
		parser = new RTFParser("\n" + DictionaryResults.getInstance().getDictionary().Definition + "\n\n");
		parser.parseRtfText();
	}
	
	@Override
	protected void dataLoaded() {
	
		super.dataLoaded();
		RTFTextViewHelper.setTextWithFormat(textView, parser, getApplicationContext());
	}
}

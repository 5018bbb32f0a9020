/*
 * Shows the commentary text for the navigator's current passage, with a toolbar spinner for
 * switching commentary modules and a selectable text view whose selection can be shared or copied.
 * The shared NAVIGATOR singleton supplies the book, chapter, verse and selected module. Picking a
 * module in the spinner writes it back, saves it and calls reloadData. loadData queries the
 * commentary database, builds one RTF string and parses it into parser, and dataLoaded then hands
 * that parser to the text view. The touch, long-click and click listeners together drive word
 * selection, and the context menu acts on whatever is selected.
 */
package com.symevio.bibliaaio;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.symevio.bibliaaio.adapters.ModuleAdapter;
import com.symevio.bibliaaio.containers.COMMENTARY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.dal.DBs;
import com.symevio.dal.ExpresionOperator;
import com.symevio.dal.Options;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class Commentary extends ActivityBase {


	/**
	 * Last touch position in the text view, recorded by the touch listener and read by the
	 * long-click listener to pick the word to select.
	 */
	private int mTouchX;
	private int mTouchY;

	private RelativeLayout relativeLayout;

	private SelectableTextView textView;
	/**
	 * Parsed RTF built by loadData and rendered by dataLoaded; a new one replaces it on every
	 * load.
	 */
	private RTFParser parser;

    /**
     * Spinner menu item, kept once onCreateOptionsMenu has inflated the menu.
     */
    private MenuItem mSpinnerItem1 = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initialize(R.layout.commentary, -1, R.id.toolbar_commentary, -1);

        setBannerEnabled(true);
        setParentClass(Menu.class);
        
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutCommentary);
        relativeLayout.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        
		textView = (SelectableTextView) findViewById(R.id.commentary_text);
		
		registerForContextMenu(textView);
		
		// enable DragSelect
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			  @Override
			  public boolean onLongClick(View v) {
			    
				  // A new word selection starts only when nothing is selected. Returning true
				  // consumes the long press, so Android does not open the registered context menu.
				  // Returning false when text is already selected lets the long press fall through
				  // to the Compartir/Copiar menu.
				  if (textView.getCursorSelection().getSelectedText().length() == 0) 
				  {
					  textView.hideCursor();
					  // The selection color comes from the saved separator_color preference and
					  // falls back to the reader's default selection color.
					  int sepColor = SharedPreferences.get(getApplicationContext(), "separator_color", ReaderHelper.getDefaultSelectionColor(getApplicationContext()));
					  textView.setDefaultSelectionColor(sepColor);
					  textView.showSelectionControlsByWord(mTouchX, mTouchY);
					  return true;
				  } else {
					  return false;
				  }
			  }
			});
		 
		// clear selection
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			  textView.hideCursor();
			  textView.getCursorSelection().clear();
			}
		});
		 
		// Store the location of the mouse/finger touch
		// for the long clicks
		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			  mTouchX = (int) event.getX();
			  mTouchY = (int) event.getY();
			  // Returning false leaves the event to the click and long-click handling, and the
			  // coordinates are stored before a long press fires.
			  return false;
			}
		});

	}
	
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
    	int menuIndex = 0;
    	int menuItemOrder = 1;
    	// Item ids 1 and 2 are the ones onContextItemSelected switches on, so the two methods must
    	// stay in step.
    	menu.add(menuIndex, 1 , menuItemOrder,"Compartir");
    	menuItemOrder++;
    	menu.add(menuIndex, 2 , menuItemOrder,"Copiar");
 
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }
 
    public boolean onContextItemSelected(MenuItem item) {
    	switch (item.getItemId()) {
	    	case 1:
	    		// Both actions read only the current selection, so they act on the word or range
	    		// chosen by the long press.
	    		ReaderHelper.share(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString(), getString(R.string.subject));
	        break;
	    	case 2:
	  			ReaderHelper.addToClipboard(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString(), getString(R.string.subject));
	  			Toast.makeText(getApplicationContext(), getString(R.string.copied), Toast.LENGTH_LONG).show();
	        break;
    	}

    	// The event is reported as handled for every item, including ids other than 1 and 2.
    	return true;
    }
	
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_comentary, menu);
	    mSpinnerItem1 = menu.findItem(R.id.spinner_commentary);
	    View actionview = mSpinnerItem1.getActionView();   // Get the menu item's action view, which in this case should be a spinner view.

	    if (actionview instanceof Spinner)
	    {
	        Spinner spinner1 = (Spinner)actionview;
			// The adapter and the listener below index the same commentary list, so a spinner
			// position maps directly to a module.
			ArrayList<Module> modules = Modules.getInstance(getApplicationContext()).getCommentaries();
			ModuleAdapter adapter = new ModuleAdapter(this, modules);
	        spinner1.setAdapter(adapter);
	        // The saved module is restored as a position in that list, the same index loadData
	        // uses to look up the module's full name.
	        spinner1.setSelection(NAVIGATOR.getInstance(getApplicationContext()).getCommentary());
	        
	        
			spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Stores the chosen module's short name, persists it and reloads so the text
					// matches the new choice; the analytics event then records that name.
					NAVIGATOR.getInstance(getApplicationContext()).COMMENTARY = Modules.getInstance(getApplicationContext()).getCommentaries().get(position).getShortName();
					NAVIGATOR.getInstance(getApplicationContext()).save();
					reloadData();
                    
                    //Firebase analytics
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Commentary");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, NAVIGATOR.getInstance(getApplicationContext()).COMMENTARY);
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
                }

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
	        
	        
	        
	    }

	    return true;
	}

	protected void loadData() 
	{
		super.loadData();
		// A module with the limitation gets the upgrade message, is replaced by the default value
		// of a freshly constructed NAVIGATOR, and that default is saved.
		if (Util.hasLimitationComentario(getApplicationContext(), NAVIGATOR.getInstance(getApplicationContext()).getCommentary())) {
			showUpdateProMessage();
			NAVIGATOR.getInstance(getApplicationContext()).COMMENTARY = new NAVIGATOR().COMMENTARY;
			NAVIGATOR.getInstance(getApplicationContext()).save();
		}
		// Matches rows for the current book whose chapter range and verse range both contain the
		// current chapter and verse. For example, chapter 3, verse 16 matches a row with
		// ChapterBegin 3, ChapterEnd 3, VerseBegin 14 and VerseEnd 21.
		Options options = new Options();
		options.and("Book", NAVIGATOR.getInstance(getApplicationContext()).BOOK);
		options.and("ChapterBegin", NAVIGATOR.getInstance(getApplicationContext()).CHAPTER, ExpresionOperator.LESS_THAN_OR_EQUAL_TO);
		options.and("ChapterEnd", NAVIGATOR.getInstance(getApplicationContext()).CHAPTER, ExpresionOperator.GREATER_THAN_OR_EQUAL_TO);
		options.and("VerseBegin", NAVIGATOR.getInstance(getApplicationContext()).VERSE, ExpresionOperator.LESS_THAN_OR_EQUAL_TO);
		options.and("VerseEnd", NAVIGATOR.getInstance(getApplicationContext()).VERSE, ExpresionOperator.GREATER_THAN_OR_EQUAL_TO);
		
		ArrayList<COMMENTARY> commentaries = DBs.getInstance().getDB(DBSettings.getCommentaryBConfig(getApplicationContext())).getAll(COMMENTARY.class, options);
		
		// no comment for the verse: fall back to the whole chapter
		if (commentaries.size() == 0) {
			// Keeps the book and chapter bounds but drops the verse conditions, so every comment
			// whose chapter range covers the chapter is returned.
			options = new Options();
			options.and("Book", NAVIGATOR.getInstance(getApplicationContext()).BOOK);
			options.and("ChapterBegin", NAVIGATOR.getInstance(getApplicationContext()).CHAPTER, ExpresionOperator.LESS_THAN_OR_EQUAL_TO);
			options.and("ChapterEnd", NAVIGATOR.getInstance(getApplicationContext()).CHAPTER, ExpresionOperator.GREATER_THAN_OR_EQUAL_TO);

			commentaries = DBs.getInstance().getDB(DBSettings.getCommentaryBConfig(getApplicationContext())).getAll(COMMENTARY.class, options);
		}
		
		StringBuffer bodyBuilder = new StringBuffer();
		if (commentaries.size() > 0) 
		{
			// Each comment becomes a bold, colored RTF group holding its subject, followed by the
			// comment text and blank lines as a separator.
			for (COMMENTARY comment: commentaries) {
				bodyBuilder.append("{\\cf77 \\b ");
				bodyBuilder.append(VerseHelper.getCommentarySubject(comment));
				bodyBuilder.append("}\n");
				bodyBuilder.append(comment.Comments);
				bodyBuilder.append("\n\n\n");
			}
		} else {
			// Runs the same limitation check as above, against the module selected now, to choose
			// between the free-version notice and the no-comments notice. Both notices are
			// centered groups naming the module's full name.
			if (Util.hasLimitationComentario(getApplicationContext(), NAVIGATOR.getInstance(getApplicationContext()).getCommentary())) {
				bodyBuilder.append("\n\n\n{\\qc ");
				bodyBuilder.append("\"" + Modules.getInstance(getApplicationContext()).getCommentaries().get(NAVIGATOR.getInstance(getApplicationContext()).getCommentary()).getFullName());
				bodyBuilder.append("\" No esta disponible en la version gratuita.}\n\n");
			} else {
				bodyBuilder.append("\n\n\n{\\qc ");
				bodyBuilder.append("\"" + Modules.getInstance(getApplicationContext()).getCommentaries().get(NAVIGATOR.getInstance(getApplicationContext()).getCommentary()).getFullName());
				bodyBuilder.append("\" no tiene comentarios para el pasaje {\\b ");
				bodyBuilder.append(VerseHelper.getNavigatorSubject(NAVIGATOR.getInstance(getApplicationContext())));
				bodyBuilder.append("}\n\nIntente buscar en otro capitulo o en otro comentario...}");
			}
		}	
		
		// Parsing happens here so dataLoaded only has to apply the result to the view.
		parser = new RTFParser(bodyBuilder.toString());
		parser.parseRtfText();
	}
	
	protected void dataLoaded()
	{
		super.dataLoaded();
		// Relies on the parser set by loadData; the text view shows it with its RTF formatting
		// applied.
		RTFTextViewHelper.setTextWithFormat(textView, parser, getApplicationContext());
	}

	
}

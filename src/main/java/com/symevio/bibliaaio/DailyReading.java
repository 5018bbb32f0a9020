/*
 * Shows a daily devotional reading for a chosen date in a selectable text view: the date, the
 * passage text, its reference and the devotional comment. getDailyReading maps the date to a row
 * of the devotional database by counting days from a fixed reference and cycling over COUNT_ROW
 * rows. loadData fetches the passage through the shared Chapter singleton, trying the navigator's
 * version first and DEFAULT_VERSION second, then builds one RTF string and parses it. dataLoaded
 * renders that string and points the shared NAVIGATOR at the reading's passage. The static
 * getTitle and getNotificationText turn a reading into short plain text for use outside the
 * activity.
 */
package com.symevio.bibliaaio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.symevio.bibliaaio.containers.COMMENTARY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.textviewer.ObservableScrollView;
import com.symevio.bibliaaio.textviewer.OnScrollStoppedListener;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.FormatDate;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.dal.DBs;
import com.symevio.dal.Options;

import java.util.ArrayList;

public class DailyReading extends ActivityBase {
	
	/**
	 * The version getTitle and getNotificationText try first; DEFAULT_VERSION is their fallback
	 * and also the fallback in loadData.
	 */
	private static final String VERSION_DAILY_READING = "TLA";
	private static final String DEFAULT_VERSION = "RV60";
	/**
	 * Length of the devotional cycle, which is also the highest RowId getDailyReading asks for.
	 */
	private static final int COUNT_ROW = 1656;

	private int mTouchX;
	private int mTouchY;
	
	private RelativeLayout relativeLayout;
	
	/**
	 * Date whose reading is shown; it starts at now and is replaced by the date picked in the
	 * Calendar activity.
	 */
	private java.util.Calendar calendar;
	private SelectableTextView textView;
	private RTFParser parser;
	
	private ObservableScrollView scroll;
	/**
	 * Reading loaded by loadData; it is null when no row exists for the date, and dataLoaded
	 * checks for that.
	 */
	private COMMENTARY commentary;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        initialize(R.layout.daily_reading, R.string.daily_reading, R.id.toolbar_daily, R.menu.menu_daily);

        setInterstitialEnabled(true);
        setBannerEnabled(false);
        setParentClass(Menu.class);
		
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayoutDailyReading);
        relativeLayout.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        
		textView = (SelectableTextView) findViewById(R.id.daily_text);
		
		calendar = java.util.Calendar.getInstance();
		
		registerForContextMenu(textView);
		
		
		
		
		scroll = (ObservableScrollView) findViewById(R.id.scroller);
		
		// enable DragSelect
		textView.setOnLongClickListener(new View.OnLongClickListener() {
			  @Override
			  public boolean onLongClick(View v) {
				    
				  addClickEvent();
				  
				  // Same selection rule as the commentary screen: a true return blocks the context
				  // menu, and false lets it open for the current selection.
				  if (textView.getCursorSelection().getSelectedText().length() == 0) 
				  {
					  textView.hideCursor();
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
			  return false;
			}
		});
		
		textView.setOnScrollStoppedListener(new OnScrollStoppedListener(){
            @Override
            public void onScrollStopped(long scrollStartTime) {
                addClickEvent();
            }

        });
		
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_calendar){
            addClickEvent();
            // Sends the current date in milliseconds under "date"; request code 1 is the one
            // onActivityResult matches.
            Intent intent1 = new Intent(this, Calendar.class);
            intent1.putExtra("date", calendar.getTimeInMillis());
            startActivityForResult(intent1, 1);

        } else if (item.getItemId() == R.id.action_share){
            addClickEvent();
			// Shares the whole reading as plain text, and does nothing until the first load has
			// created a parser.
			if (parser != null)
				ReaderHelper.share(getApplicationContext(), parser.getPlainText(), getString(R.string.daily_reading));
		}

        return super.onOptionsItemSelected(item);
    }
	
	protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
        switch (requestCode) {
	        case 1:
	            if (resultCode == RESULT_OK) {
	            	// A missing calendar_data extra keeps the current date, so the reload shows
	            	// the same reading.
	            	long date = data.getLongExtra("calendar_data", calendar.getTimeInMillis());
	            	calendar.setTimeInMillis(date);
	            	
	            	reloadData();
	            }
	            break;
	    }
        
     }
	
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(40);
    	int menuIndex = 0;
    	int menuItemOrder = 1;
    	menu.add(menuIndex, 1 , menuItemOrder,"Compartir");
    	menuItemOrder++;
    	menu.add(menuIndex, 2 , menuItemOrder,"Copiar");
 
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    }
 
    public boolean onContextItemSelected(MenuItem item) {
    	addClickEvent();
    	
    	switch (item.getItemId()) {
	    	case 1:
	    		ReaderHelper.share(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString(), getString(R.string.subject));
	        break;
	    	case 2:
	  			ReaderHelper.addToClipboard(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString(), getString(R.string.subject));
	  			Toast.makeText(getApplicationContext(), getString(R.string.copied), Toast.LENGTH_LONG).show();
	        break;
    	}

    	return true;
    }
	
	
    public void loadData()
    {
    	super.loadData();
    	
			try {
			
				// deviceVersion names the version in the reference line; it stays DEFAULT_VERSION
				// unless the current version has the passage.
				String deviceVersion = DEFAULT_VERSION;
				String currentVersion = DEFAULT_VERSION;
				
				
					currentVersion = NAVIGATOR.getInstance(getApplicationContext()).getVersionName();
					// If no row exists for the date, commentary is null, the next line throws, and
					// the catch logs the error with the date.
					commentary = getDailyReading(calendar, getApplicationContext());
					
					// Reloads the shared chapter singleton with the reading's first chapter so the
					// range lookup below reads from it. Only ChapterBegin is loaded, so the verses
					// come from that chapter.
					Chapter.getInstance(getApplicationContext()).reLoad(commentary.Book, commentary.ChapterBegin, NAVIGATOR.getInstance(getApplicationContext()).getVersion());
					String scripture = "{\\super \\qr " + FormatDate.format(calendar.getTime(), FormatDate.ES_FORMAT) + "}\n";
					// The regex is greedy and stops at line ends, so it removes everything from
					// the first '(' to the last ')' on a line; for example, "a (x) b (y) c"
					// becomes "a  c".
					String verse = Chapter.getInstance(getApplicationContext()).getAllVersesInRange(commentary.VerseBegin, commentary.VerseEnd, false).replaceAll("\\(.*\\)", "");
					// passage missing in the current version: fall back to the default one
					if (Util.isNullOrEmpty(verse)) {
						Chapter.getInstance(getApplicationContext()).reLoad(commentary.Book, commentary.ChapterBegin, Modules.getInstance(getApplicationContext()).getVersionPosition(DEFAULT_VERSION));
						verse = Chapter.getInstance(getApplicationContext()).getAllVersesInRange(commentary.VerseBegin, commentary.VerseEnd, false).replaceAll("\\(.*\\)", "");
					} else {
						deviceVersion = currentVersion;
					}
					
					// The passage is a bold, centered group and the reference a bold, subscript,
					// right-aligned group, both placed after the right-aligned superscript date.
					verse = "\n{\\b \\qc " + verse + "}\n";
					String subject = "{\\b \\sub \\qr " + VerseHelper.getSubject(commentary.Book, commentary.ChapterBegin, commentary.VerseBegin, commentary.VerseEnd, deviceVersion) + "}";
										
					// The comment text is appended raw after the reference, so its own RTF control
					// words are parsed with the rest.
					String reading = scripture + verse + subject + commentary.Comments;
					
					parser = new RTFParser(reading);
					parser.parseRtfText();
				
				// Puts the chapter singleton back on the navigator's passage, because the lookups
				// above replaced it.
				Chapter.getInstance(getApplicationContext()).reLoad(NAVIGATOR.getInstance(getApplicationContext()).BOOK, NAVIGATOR.getInstance(getApplicationContext()).CHAPTER, NAVIGATOR.getInstance(getApplicationContext()).getVersion());
				
			} catch (Exception ex) {
				com.symevio.log.Log.e("DailyReading.loadData." + FormatDate.format(calendar.getTime(), FormatDate.ES_FORMAT), ex);
			}
    }
    
    protected void dataLoaded()
    {
    	super.dataLoaded();
		// No reading for the date: the screen keeps what it shows.
		if (commentary == null)
			return;
		RTFTextViewHelper.setTextWithFormat(textView, parser, getApplicationContext());
		
		// Runs after rendering and moves the shared navigator to the reading's passage.
		setGoToVerse();
    }
    
    private void setGoToVerse()
    {
    	NAVIGATOR currentNav = NAVIGATOR.getInstance(getApplicationContext());
    	// Overwrites the navigator's book, chapter and verse with the reading's start and saves
    	// them, then reloads the chapter singleton and sets GoTo from that state.
    	currentNav.BOOK = commentary.Book;
    	currentNav.CHAPTER = commentary.ChapterBegin;
    	currentNav.VERSE = commentary.VerseBegin;
    	currentNav.save();
    	Chapter.getInstance(getApplicationContext()).load();
    	GoTo.getInstance().setGoTo();
    }
    
    public static COMMENTARY getDailyReading(java.util.Calendar calendar, Context context) {	    	  
        // clear() leaves every field unset, so setting only the year gives the start of that year
        // at midnight in the default time zone.
        java.util.Calendar referenceDate = java.util.Calendar.getInstance();
        referenceDate.clear();
        referenceDate.set(java.util.Calendar.YEAR, 2018);
        long dateRef = referenceDate.getTimeInMillis();
    	
    	// Math.abs makes a date before the reference count the same as one the same distance after
    	// it. Both times are taken on the local clock, so summer time does not shift the day count.
    	long diff = Math.abs(calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) - dateRef - referenceDate.getTimeZone().getOffset(dateRef));
    	
    	// days since the reference date, cycled over the devotional rows
    	long diffInDays = diff / (24 * 60 * 60 * 1000);
    	// The remainder runs from 0 to 1655, and 0 is moved to the last row. For example, 1657
    	// days gives row 1, and 1656 days gives row 1656.
    	diffInDays = diffInDays%COUNT_ROW;
    	
    	// The division drops partial days, so a time 2 days and 5 hours after the reference gives
    	// 2 and RowId 2. Any time within the first day gives 0 and lands here.
    	if (diffInDays == 0) {
    		diffInDays = COUNT_ROW;
    	}

    	Options options = new Options();
    	// RowId is matched by equality, and only the first returned row is used; an empty result
    	// returns null.
    	options.and("RowId", diffInDays);
    	ArrayList<COMMENTARY> commentaryes = DBs.getInstance().getDB(DBSettings.getDevotionalDBConfig(context)).getAll(COMMENTARY.class, options);
    	
    	COMMENTARY dailyReading = null;
    	if (commentaryes.size() > 0) {
    		dailyReading = commentaryes.get(0);
    	}
    	
    	return dailyReading;
    }
    
    
    public static String getTitle(COMMENTARY commentary, Context context) {
    	
    	String title = "";
    	
    	try {
			// Looks up only the reading's first verse, in VERSION_DAILY_READING and then
			// DEFAULT_VERSION. If both lookups return null, verse.Scripture throws and the catch
			// leaves the title empty.
			VERSE verse = Chapter.getInstance(context).getVerse(commentary.Book, commentary.ChapterBegin, commentary.VerseBegin, VERSION_DAILY_READING);
			if (verse == null) {
				verse = Chapter.getInstance(context).getVerse(commentary.Book, commentary.ChapterBegin, commentary.VerseBegin, DEFAULT_VERSION);
			}
    		RTFParser parser = new RTFParser(verse.Scripture);
    		parser.parseRtfText();
    		 
			String name = parser.getPlainText().replaceAll("\\(.*\\)", "");
			
			// Cuts at the first comma, else the first semicolon, else the first colon. A separator
			// at position 0 does not count, because indexOf must be greater than 0.
			if (name.indexOf(",") > 0) {
				title = name.substring(0, name.indexOf(","));
			} else if (name.indexOf(";") > 0) {
				title = name.substring(0, name.indexOf(";"));
			} else if (name.indexOf(":") > 0) {
				title = name.substring(0, name.indexOf(":"));
			} else {

				// With no separator, the title keeps up to four words, plus a fifth when the
				// fourth has three characters or fewer. For example, "Jesus wept and the Jews
				// said" gives "Jesus wept and the Jews".
				String[] words = name.split(" ");
				if (words.length > 0) {
					title += words[0];
				}
				if (words.length > 1) {
					title += " " + words[1];
				}
				if (words.length > 2) {
					title += " " + words[2];
				}
				
				if (words.length > 3) {
					title += " " + words[3];
					
					if (words[3].length() <= 3 && words.length > 4) {
						title += " " + words[4];
					}
				}
				
			}
			
			// The ellipsis is added only when something was taken, so an empty name stays empty.
			if (title.length() > 0){
				title += "...";
			}
			
			
			
		} catch (Exception ex) {
			com.symevio.log.Log.e("DailyReading.getTitle", ex);
			
		}

    	return title;
    }
    
	public static String getNotificationText(COMMENTARY commentary, Context context) {
		String verse = "";
		try {
			
			// Unlike loadData, both tries here look up the version by position in Modules, and the
			// RTF is turned into plain text before the parentheses are removed.
			Chapter.getInstance(context).reLoad(commentary.Book, commentary.ChapterBegin, Modules.getInstance(context).getVersionPosition(VERSION_DAILY_READING));
			verse = Chapter.getInstance(context).getAllVersesInRange(commentary.VerseBegin, commentary.VerseEnd, false);
			if (Util.isNullOrEmpty(verse)) {
				Chapter.getInstance(context).reLoad(commentary.Book, commentary.ChapterBegin, Modules.getInstance(context).getVersionPosition(DEFAULT_VERSION));
				verse = Chapter.getInstance(context).getAllVersesInRange(commentary.VerseBegin, commentary.VerseEnd, false);
			}
    		RTFParser parser = new RTFParser(verse);
    		parser.parseRtfText();
    		 
			verse = parser.getPlainText().replaceAll("\\(.*\\)", "");
			
			// Restores the chapter singleton to the navigator's passage after the lookups.
			Chapter.getInstance(context).reLoad(NAVIGATOR.getInstance(context).BOOK, NAVIGATOR.getInstance(context).CHAPTER, NAVIGATOR.getInstance(context).getVersion());
			
		} catch (Exception ex) {
			com.symevio.log.Log.e("DailyReading.getNotificationText", ex);
		}
		// On an exception, whatever verse held at that point is returned, which is empty if the
		// first lookup failed.
		return verse;
	}
	
}

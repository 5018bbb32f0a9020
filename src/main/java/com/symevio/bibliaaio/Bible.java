/*
 * Runs the main reading screen. It shows one chapter of the chosen version as formatted,
 * selectable text, pages between chapters and books, and remembers the verse scrolled to. The
 * current position (version, book, chapter, verse) lives in the NAVIGATOR singleton, which each
 * handler changes and saves before asking for a reload. In the base activity's load cycle,
 * loadData fills the Chapter singleton. dataLoaded then builds the parser and text, scrolls to the
 * saved verse, paints stored separators and highlights a GoTo target. Scroll stops become saved
 * verse numbers through a timer task and a handler message.
 */
package com.symevio.bibliaaio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.symevio.bibliaaio.ads.ConsentMessage;
import com.symevio.bibliaaio.containers.HISTORY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.containers.SETTINGS;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.db.ProcessDBUpgrade;
import com.symevio.bibliaaio.jobs.NetworkSchedulerJobBuilder;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.Ads;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.test.Monitor;
import com.symevio.bibliaaio.test.ReadAllVersesFunctionalTest;
import com.symevio.bibliaaio.textviewer.OnScrollStoppedListener;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.AlarmHelper;
import com.symevio.bibliaaio.util.Permissions;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.common.StringUtil;
import com.symevio.dal.DB;
import com.symevio.dal.DBs;
import com.symevio.dal.Group;
import com.symevio.dal.HelperDate;
import com.symevio.dal.Options;
import com.symevio.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class Bible extends ActivityBase implements OnScrollStoppedListener{

	/**
	 * Task id given to the timer in onScrollStopped and matched in executeTask. Both ids here must
	 * stay apart from the ids the base activity uses, since executeTask and handleMessages pass
	 * every id to super first.
	 */
	private static final int SCROLL_CHANGED = 2;
	/**
	 * Message id posted by executeTask after a scroll position is saved; handleMessages answers it
	 * by refreshing the position label.
	 */
	private static final int UPDATE_VERSE = 5;
	/**
	 * Set true in onCreate and false in onDestroy. Being static, it holds whichever of those calls
	 * ran last across all instances.
	 */
	public static boolean isRunning = false;
	
	/**
	 * Rebuilt by setPosition on every data load and null until the first one. onResume checks it
	 * before resending DATA_LOADED, and the long-click and context-menu code read its verse
	 * ranges.
	 */
	private RTFParser parser;
	private SelectableTextView textView;
	/**
	 * Last touch point, stored by the touch listener because the long-click callback gets no
	 * coordinates.
	 */
	private int mTouchX;
    private int mTouchY;
    private ImageButton next;
    private ImageButton previous;
    private RelativeLayout selectBible, menu, goTo;
    private RelativeLayout relativeLayoutMain;
    private TextView textViewBBL, textViewIrA;
    /**
     * Offset from the last onScrollStopped, read later when executeTask runs SCROLL_CHANGED.
     */
    private long scrollY;
    /**
     * Set in onResume when a GoTo is pending. showFoundVerse reads it and clears it, so the target
     * is highlighted on one load only.
     */
    private boolean wasGoTo = false;
    private ReadAllVersesFunctionalTest readAllVersesFunctionalTest;
    /**
     * Starts false and is never reassigned in this class, so the functional-test branches in
     * onCreate and dataLoaded do not run.
     */
    private boolean enableFunctionalTest = false;
    private Monitor monitor = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		monitor = new Monitor();

		initialize(R.layout.main, -1, -1, -1);
		setParentClass(Menu.class);
		isRunning = true;
		// Interstitials stay enabled only until Ads records that one was shown, which
		// onAdDismissedFullScreenContent does.
		setInterstitialEnabled(!Ads.getInstance(getApplicationContext()).interstitialDisplayed());

		textView = (SelectableTextView) findViewById(R.id.main_text);
		// The context menu opens only when the long-click listener below returns false, that is,
		// when text is already selected.
		registerForContextMenu(textView);
		textView.setOnScrollStoppedListener(this);

	    textView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				addClickEvent();
				// With nothing selected, the long press selects the whole verse under the last
				// touch point, using the parser's verse ranges. It returns true to consume the
				// event, so no menu opens. A second long press then finds text selected, returns
				// false and lets the menu open.
				if(textView.getCursorSelection().getSelectedText().length() == 0) {
					textView.hideCursor();
					// The "separator_color" preference wins; the reader's default selection color
					// is used only when it is absent.
					int color = SharedPreferences.get(getApplicationContext(), "separator_color",
							ReaderHelper.getDefaultSelectionColor(getApplicationContext()));
					textView.setDefaultSelectionColor(color);
					textView.showSelectionByRange(mTouchX, mTouchY,
							parser.getRangesByVerse(), NAVIGATOR.getInstance(getApplicationContext()));
					return true;
				}
				return false;
			}
		});

	    textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap clears the cursor, the highlight and the stored selection, so the next
				// long press sees an empty selection again.
				textView.hideCursor();
				textView.removeSelection();
				textView.getCursorSelection().clear();
				addClickEvent();
			}
		});

	    textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				mTouchX = (int) event.getX();
	            mTouchY = (int) event.getY();
	            addClickEvent();
				// Returning false lets the view go on to its own click and long-click handling
				// after the point is recorded.
				return false;
			}
		});

	    relativeLayoutMain = (RelativeLayout) findViewById(R.id.relativeLayoutMain);

	    textViewBBL = (TextView)findViewById(R.id.textView0);

	    selectBible = (RelativeLayout)findViewById(R.id.relativeLayoutBible);
	    menu = (RelativeLayout)findViewById(R.id.relativeLayoutMenu);
	    goTo = (RelativeLayout)findViewById(R.id.relativeLayoutGoTo);
	    previous = (ImageButton)findViewById(R.id.imageButtonPrevious);
	    next = (ImageButton)findViewById(R.id.imageButtonNext);
	    selectBible.setOnClickListener(new BibleEvent());
	    menu.setOnClickListener(new MenuEvent());
	    goTo.setOnClickListener(new GoToEvent());
	    next.setOnClickListener(new NextChapterEvent());
	    previous.setOnClickListener(new PreviousChapterEvent());
		textViewIrA = (TextView)findViewById(R.id.textView22);

		initialize();

	    if (enableFunctionalTest) {
	    	readAllVersesFunctionalTest = new ReadAllVersesFunctionalTest(getApplicationContext(), handler, monitor, DATA_LOADED);
	    	readAllVersesFunctionalTest.start();
		}

		verifyWarningMessage();
		verifyLockMessage();

		if (!Permissions.hasNotificationPermission(getApplicationContext())) {
			// ask for permission
			Permissions.requestNotificationPermission(this);
		}

		ConsentMessage.getInstance(this).showMessage();

    }

    @Override
    protected void onDestroy() {
		super.onDestroy();
    	isRunning = false;
    }

	@Override
	protected void onAdDismissedFullScreenContent() {
    	// Recording the display here makes the check in onCreate disable interstitials from then
    	// on.
    	Ads.getInstance(getApplicationContext()).setInterstitialDisplayed();
	}

	/**
	 * Shows a dismissible update prompt only when the warning flag is set, the lock is not yet in
	 * force, and the time is past the warning deadline. Both deadlines come from preferences in
	 * the pattern below and fall back to string resources.
	 */
	private void verifyWarningMessage() {
		boolean showWarning = SharedPreferences.get(getApplicationContext(), SharedPreferences.SHOW_WARNING_MESSAGE, false);
		boolean isBlocked = SharedPreferences.get(getApplicationContext(), SharedPreferences.BLOCK_APP, false);
		Date blockDeadline = HelperDate.getDateFromFormat(SharedPreferences.get(getApplicationContext(), SharedPreferences.BLOCK_DEADLINE, getString(R.string.lock_deadline)), "yyyy-MM-dd'T'HH:mm:ss");
		// Both the flag and a reached deadline are needed. For example, BLOCK_APP true with a
		// deadline still ahead leaves appBlocked false, so the warning can still show.
		boolean appBlocked = isBlocked && (new Date().getTime() >= blockDeadline.getTime());

		if (showWarning && !appBlocked) {
			String msg = SharedPreferences.get(getApplicationContext(), SharedPreferences.WARNING_MESSAGE, getString(R.string.new_update_message));
			final String strNewUrl = SharedPreferences.get(getApplicationContext(), SharedPreferences.NEW_URL_APP, getString(R.string.play_store_new));
			Date warningDeadline = HelperDate.getDateFromFormat(SharedPreferences.get(getApplicationContext(), SharedPreferences.WARNING_DEADLINE, getString(R.string.warning_deadline)), "yyyy-MM-dd'T'HH:mm:ss");
			if (new Date().getTime() > warningDeadline.getTime()) {
				new AlertDialog.Builder(this, getDialogStyle()).setTitle(R.string.new_update).setMessage(msg).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(strNewUrl));
						startActivity(intent2);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
	}

    /**
     * When the app is blocked and its deadline has passed, shows a dialog that cannot be
     * cancelled. Yes opens the stored URL and then finishes the activity, and No only finishes it,
     * so the reader cannot continue either way.
     */
    private void verifyLockMessage() {
    	boolean isBlocked = SharedPreferences.get(getApplicationContext(), SharedPreferences.BLOCK_APP, false);
		if (isBlocked) {
			String msg = SharedPreferences.get(getApplicationContext(), SharedPreferences.BLOCK_MESSAGE, getString(R.string.new_update_message));
			final String strNewUrl = SharedPreferences.get(getApplicationContext(), SharedPreferences.NEW_URL_APP, getString(R.string.play_store_new));
			Date lockDeadline = HelperDate.getDateFromFormat(SharedPreferences.get(getApplicationContext(), SharedPreferences.BLOCK_DEADLINE, getString(R.string.lock_deadline)), "yyyy-MM-dd'T'HH:mm:ss");
			if (new Date().getTime() > lockDeadline.getTime()) {
				new AlertDialog.Builder(this, getDialogStyle()).setTitle(R.string.new_update).setMessage(msg).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(strNewUrl));
						startActivity(intent2);
						finish();
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
			}

		}
	}

    /**
     * Copies "googleAccountName" from the first matching SETTINGS row into shared preferences, but
     * only while the preference is empty, so the database is read once. Any exception is only
     * logged, so loadData carries on.
     */
    private void verifyPreferencesMigration() {
		try {
			String strGoogleAccountName = SharedPreferences.get(getApplicationContext(), "googleAccountName", "");
			if (StringUtil.isNullOrEmpty(strGoogleAccountName)) {

				Options where = new Options();
				where.and("NAME", "googleAccountName");

				DB db = DBs.getInstance().getDB(DBSettings.getDBConfig(getApplicationContext()));
				ArrayList<?> setting = db.getAll(SETTINGS.class, where);
				if (setting.size() > 0) {
					strGoogleAccountName = ((SETTINGS) setting.get(0)).VALUE;
					SharedPreferences.set(getApplicationContext(), "googleAccountName", strGoogleAccountName);
				}
			}
		}catch (Exception e){
			Log.e("verifyPreferencesMigration", e);
		}
	}

    @Override
	protected void handleMessages(int msg) {
		// UPDATE_VERSE arrives through the handler from executeTask, and the label is updated
		// here.
		super.handleMessages(msg);
		switch (msg) {
		case UPDATE_VERSE:
			setPositionTextView();
			break;
		}
	}

	@Override
	protected void loadData() {
		super.loadData();
		if(Util.hasLimitationBiblia(getApplicationContext(), NAVIGATOR.getInstance(getApplicationContext()).getVersion())) {
			showUpdateProMessage();
			NAVIGATOR.getInstance(getApplicationContext()).VERSION = new NAVIGATOR().VERSION;
			NAVIGATOR.getInstance(getApplicationContext()).save();
		}
		Chapter.getInstance(getApplicationContext()).load();
		verifyPreferencesMigration();
	}

	@Override
	protected void dataLoaded() {
		super.dataLoaded();
		setTextBiblia(NAVIGATOR.getInstance(getApplicationContext()).getVersion());
		setPosition(NAVIGATOR.getInstance(getApplicationContext()).VERSE);
		addSeparators();
		this.showFoundVerse();
		if (enableFunctionalTest) {
			monitor.processed();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View cv, ContextMenu.ContextMenuInfo menuInfo) {
		// A 40 ms buzz gives feedback for the long press. Item ids 1 to 3 are the cases switched
		// on in onContextItemSelected.
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(40);
		menu.add(0, 1, 1, R.string.add_separator);
		menu.add(0, 2, 2, R.string.share);
		menu.add(0, 3, 3, R.string.copy);
		AdapterView.AdapterContextMenuInfo aMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
		addClickEvent();
	}

	/**
	 * Runs only after a GoTo. It turns the navigator's position into an index in the chapter's
	 * verse list and selects that verse's character range from the parser.
	 */
	private void showFoundVerse() {
		if (wasGoTo) {
			wasGoTo = false;
			textView.hideCursor();
			NAVIGATOR navigator = NAVIGATOR.getInstance(getApplicationContext());
			Chapter chapter = Chapter.getInstance(getApplicationContext());
			int verseIndex = chapter.getVersePosition(navigator.getVersion(), navigator.BOOK,navigator.CHAPTER, navigator.VERSE);
			int color = SharedPreferences.get(getApplicationContext(), "separator_color", ReaderHelper.getDefaultSelectionColor(getApplicationContext()));
			textView.setDefaultSelectionColor(color);
			textView.showSelectionByVersePosition(verseIndex, parser.getRangesByVerse());
		}
	}

	/**
	 * Keeps the screen on when the "light" preference is true, which is its default. It creates
	 * the modules directory if it is missing and schedules the reading alarm and the network job.
	 * Any exception is only logged, so onCreate goes on.
	 */
	private void initialize() {
		try {
			Context context = getApplicationContext();
			if (SharedPreferences.get(context, "light", true))
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (!(new File(Util.getModulesAppPath(context)).isDirectory()))
				(new File(Util.getModulesAppPath(context))).mkdir();

			AlarmHelper.setAlarmForReading(getApplicationContext());
			NetworkSchedulerJobBuilder.scheduleJob(context);
		} catch (Exception e) {
			Log.e("Bible.initialize", e);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the menu key acts like back before the base handling runs.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onBackPressed();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void executeTask(int idTask) {
		super.executeTask(idTask);
		if(idTask == SCROLL_CHANGED) {
			try {
				int verse = textView.getIndexByY(scrollY);
				NAVIGATOR.getInstance(getApplicationContext()).VERSE = verse;
				NAVIGATOR.getInstance(getApplicationContext()).save();
				handler.sendMessage(handler.obtainMessage(UPDATE_VERSE));
			}catch(Exception ex) {
				Log.w("Bible.onScrollChanged: " + NAVIGATOR.getInstance(getApplicationContext()).toString());
			}
		}
	}

	@Override
	public void onScrollStopped(long scrollY) {
		this.scrollY = scrollY;
		timerTimeout.setInterval(0, SCROLL_CHANGED);
	}

	@Override
	protected void onResume() {
		// Applied on every resume, so a change to the "light" preference made elsewhere takes
		// effect here, and the else branch clears the flag.
		if (SharedPreferences.get(getApplicationContext(), "light", true))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The GoTo flag is used only once. The old selection is cleared and a history entry is
		// saved before the reload message is sent. wasGoTo makes dataLoaded highlight the target
		// verse. A reader just created sends none: its first load does that, and a second load
		// would rebuild the text without the highlight.
		if (GoTo.getInstance().isGoTo()) {
			wasGoTo = true;
			textView.removeSelection();
			textView.hideCursor();
			textView.getCursorSelection().clear();
			GoTo.getInstance().setGoTo(false);
			addHistory();
			if (parser != null)
				handler.sendMessage(handler.obtainMessage(DATA_LOADED));
		}
		super.onResume();
	}

	/**
	 * Loads the SEPARATOR rows for the current version name, book and chapter whose status is
	 * CREATED or UPDATED. The Group makes that an OR nested inside the AND conditions. Each row is
	 * painted as a selection in its own color.
	 */
	private void addSeparators() {
		try {
			DB db = new DB(DBSettings.getDBConfig(getApplicationContext()));
			Options where = new Options();
			where.and("SEP_BIB_VER", NAVIGATOR.getInstance(getApplicationContext()).getVersionName());
			where.and("SEP_LIB", NAVIGATOR.getInstance(getApplicationContext()).BOOK);
			where.and("SEP_CAP", NAVIGATOR.getInstance(getApplicationContext()).CHAPTER);
			Group group = new Group(where);
			group.and("SEP_STA", ItemStatus.CREATED.getValue());
			group.or("SEP_STA", ItemStatus.UPDATED.getValue());
			where.and(group);
			ArrayList<?> result = db.getAll(SEPARATOR.class, where);
			for(Object row : result) {
				SEPARATOR separator = (SEPARATOR)row;
				// Rows with both bounds at zero go through
				// ProcessDBUpgrade.updateSeparatorSelection before they are painted.
				if(separator.getSTART_SELECTION() == 0 && separator.getEND_SELECTION() == 0) {
					ProcessDBUpgrade.updateSeparatorSelection(separator, getApplicationContext());
				}

				int color = ReaderHelper.getDefaultSelectionColor(getApplicationContext());
				if(!Util.isNullOrEmpty(separator.SEP_COL)) {
					// SEP_COL holds the color as a decimal integer string. If it fails to parse,
					// the catch below is reached and no later separators are painted.
					color = Integer.parseInt(separator.getSEP_COL());
				}
				textView.setDefaultSelectionColor(color);
				// The second argument is a length. For example, start 120 and end 180 give
				// setSelection(120, 60).
				textView.setSelection(separator.getSTART_SELECTION(), separator.getEND_SELECTION() - separator.getSTART_SELECTION());
			}
		} catch (Exception e) {
			Log.e("Error: addSeparators()", e);
		}
	}

	/**
	 * Builds a new parser from the chapter's verses and gives the view the verse numbers as its
	 * indexes. It then sets the formatted text and scrolls to the text of the given verse number
	 * before coloring the background and refreshing the label.
	 */
	private void setPosition(int position) {
		try {
			parser = new RTFParser(Chapter.getInstance(getApplicationContext()).getAllVerses());
			textView.setIndexes(Chapter.getInstance(getApplicationContext()).getVerseNumbers());
			RTFTextViewHelper.setTextWithFormat(textView, parser, getApplicationContext());
			textView.goToText("" + position);
			relativeLayoutMain.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
			this.setPositionTextView();
		} catch (Exception e) {
			Log.e("Bible.setPosition", e);
		}
	}

	private void setPositionTextView() {
		try {
			// For example, BOOK 43, CHAPTER 3 and VERSE 16 give Books.name(43) followed by "
			// 3:16".
			String strDato = Books.name(NAVIGATOR.getInstance(getApplicationContext()).BOOK) + " " + NAVIGATOR.getInstance(getApplicationContext()).CHAPTER + ":" + NAVIGATOR.getInstance(getApplicationContext()).VERSE;
			textViewIrA.setText(strDato);
		} catch (Exception e) {
			Log.e("setPositionTextView", e);
		}
	}

	/**
	 * Saves an "Ir A:" history row stamped with the current time in milliseconds. The reference
	 * joins book, chapter, the verse number from Chapter.getVerseByVerse, version and
	 * NAVIGATOR.VERSE with "@", for example 43@3@16@2@16. Errors are only logged.
	 */
	private void addHistory() {
		try {
			HISTORY historyItem = new HISTORY();
			historyItem.setHIS_ACTION("Ir A:");
			historyItem.setHIS_FECHA("" + (new Date()).getTime());
			historyItem.setHIS_ID("" + System.currentTimeMillis());
			historyItem.setHIS_REFERENCIA(NAVIGATOR.getInstance(getApplicationContext()).BOOK + "@" + NAVIGATOR.getInstance(getApplicationContext()).CHAPTER + "@" + Chapter.getInstance(getApplicationContext()).getVerseByVerse(NAVIGATOR.getInstance(getApplicationContext()).VERSE).getVerse() + "@" + NAVIGATOR.getInstance(getApplicationContext()).VERSION + "@" + NAVIGATOR.getInstance(getApplicationContext()).VERSE);
			historyItem.setHIS_TEXTO(Util.getversiculoSinFormato(Chapter.getInstance(getApplicationContext()).getVerseByVerse(NAVIGATOR.getInstance(getApplicationContext()).VERSE).getScripture()));
			DB db = DBs.getInstance().getDB(DBSettings.getDBConfig(getApplicationContext()));
			db.save(historyItem);
		} catch (Exception e) {
			Log.e("Bible.addHistory", e);
		}
	}

	public int getScreenOrientation(){
		// Any orientation other than portrait, including undefined, is reported as landscape.
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * BIBLIA is used as an index into the module's bible list, and the "Version " prefix is added
	 * only in portrait.
	 */
	private void setTextBiblia(int BIBLIA) {
		Modules modules = Modules.getInstance(getApplicationContext());
		textViewBBL.setText((getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? "Version ":"") + modules.getBibles().get(BIBLIA).getShortName());
	}

	/**
	 * Moves forward one chapter. After a book's last chapter it goes to chapter 1 of the next
	 * book, and after book 66 it wraps to book 1, chapter 1. The verse resets to 1 and the
	 * position is saved before reloadData.
	 */
	class NextChapterEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addClickEvent();
			try {
				if (NAVIGATOR.getInstance(getApplicationContext()).CHAPTER < Books.chapterCount(NAVIGATOR.getInstance(getApplicationContext()).BOOK))
					NAVIGATOR.getInstance(getApplicationContext()).CHAPTER++;
				else if (NAVIGATOR.getInstance(getApplicationContext()).BOOK < 66) {
					NAVIGATOR.getInstance(getApplicationContext()).CHAPTER = 1;
					NAVIGATOR.getInstance(getApplicationContext()).BOOK++;
				} else {
					NAVIGATOR.getInstance(getApplicationContext()).CHAPTER = 1;
					NAVIGATOR.getInstance(getApplicationContext()).BOOK = 1;
				}
				NAVIGATOR.getInstance(getApplicationContext()).VERSE = 1;
				NAVIGATOR.getInstance(getApplicationContext()).save();
				reloadData();
			} catch (Exception e) {
				Log.e("ERROR Biblia.capituloSiguiente", e);
			}
		}
	}

	/**
	 * Mirrors NextChapterEvent. From chapter 1 it goes to the last chapter of the previous book,
	 * and from book 1 it wraps to book 66. BOOK is changed before chapterCount is called, so the
	 * count is the new book's.
	 */
	class PreviousChapterEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addClickEvent();
			try {
				if (NAVIGATOR.getInstance(getApplicationContext()).CHAPTER > 1)
					NAVIGATOR.getInstance(getApplicationContext()).CHAPTER--;
				else if (NAVIGATOR.getInstance(getApplicationContext()).BOOK > 1) {
					NAVIGATOR.getInstance(getApplicationContext()).BOOK--;
					NAVIGATOR.getInstance(getApplicationContext()).CHAPTER = Books.chapterCount(NAVIGATOR.getInstance(getApplicationContext()).BOOK);
				} else {
					NAVIGATOR.getInstance(getApplicationContext()).BOOK = 66;
					NAVIGATOR.getInstance(getApplicationContext()).CHAPTER = Books.chapterCount(NAVIGATOR.getInstance(getApplicationContext()).BOOK);
				}
				NAVIGATOR.getInstance(getApplicationContext()).VERSE = 1;
				NAVIGATOR.getInstance(getApplicationContext()).save();
				reloadData();
			} catch (Exception e) {
				Log.e("ERROR Biblia.capituloAnterior", e);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		addClickEvent();
		int index = item.getItemId();
		Intent i = null;
		int startIndex = parser.getVersePositionByCharacterPosition(textView.getCursorSelection().getStart());
		int endIndex = parser.getVersePositionByCharacterPosition(textView.getCursorSelection().getEnd());
		int startVerse = Chapter.getInstance(getApplicationContext()).getVerses().get(startIndex).getVerse();
		int endVerse = Chapter.getInstance(getApplicationContext()).getVerses().get(endIndex).getVerse();

		String subject = VerseHelper.getSubject(NAVIGATOR.getInstance(getApplicationContext()).BOOK, NAVIGATOR.getInstance(getApplicationContext()).CHAPTER, startVerse, endVerse, NAVIGATOR.getInstance(getApplicationContext()).getVersionName());

		switch (index) {
		case 1:
			// AddSeparator gets book, chapter, verses and position as strings but the character
			// offsets as ints.
			i = new Intent(this, AddSeparator.class);
			i.putExtra("version",NAVIGATOR.getInstance(getApplicationContext()).getVersionName());
			i.putExtra("book",""+ NAVIGATOR.getInstance(getApplicationContext()).BOOK);
			i.putExtra("chapter",""+ NAVIGATOR.getInstance(getApplicationContext()).CHAPTER);
			i.putExtra("start", textView.getCursorSelection().getStart());
			i.putExtra("end", textView.getCursorSelection().getEnd());
			i.putExtra("verse", "" + startVerse);
			i.putExtra("verse_to", "" + endVerse);
			i.putExtra("text", textView.getCursorSelection().getSelectedText().toString());
			i.putExtra("position", "" + startIndex);
			startActivity(i);
			break;
		case 2:
			// Share and copy both send the selected text with the subject on a new line.
			ReaderHelper.share(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString() + "\n" + subject, getString(R.string.subject));
			break;
		case 3:
			ReaderHelper.addToClipboard(getApplicationContext(), textView.getCursorSelection().getSelectedText().toString() + "\n" + subject, getString(R.string.subject));
			Toast.makeText(getApplicationContext(), getString(R.string.copied),Toast.LENGTH_LONG).show();
			break;
		}
		// Returns true for any item, including ids not handled above.
		return true;
	}

	/**
	 * Refreshes the version label and opens Go with startBible false. When the reader comes back,
	 * onResume reloads only if the GoTo flag is set.
	 */
	class GoToEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addClickEvent();
			try {
				setTextBiblia(NAVIGATOR.getInstance(getApplicationContext()).getVersion());
				Intent intencion = new Intent(Bible.this, Go.class);
				Bundle extras = new Bundle();
				extras.putBoolean("startBible", false);
				intencion.putExtras(extras);
				startActivity(intencion);
			} catch (Exception e) {
				Log.e("GoToEvent", e);
			}
		}
	}

	/**
	 * Opens the version list with startBible false; after a new choice, loadData and dataLoaded
	 * rebuild the chapter on the next reload.
	 */
	class BibleEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			addClickEvent();
			Bundle extras = new Bundle();
			extras.putBoolean("startBible", false);
			Intent in = new Intent(Bible.this, BibleList.class);
			in.putExtras(extras);
			startActivity(in);
		}
	}

	class MenuEvent implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Unlike the other buttons, this one opens nothing and only closes the reader.
			finish();
		}
	}

}

/*
 * Lists dictionary entries from the selected dictionary database, filtered by the text typed into
 * the search box, and opens the definition of the one tapped. Typing or picking another dictionary
 * in the toolbar spinner triggers reloadData. loadData then queries up to 200 matching topics into
 * the dictionaries field, and dataLoaded binds that same list to the ListView. The tapped entry
 * goes to DictionaryDefinition through the shared DictionaryResults singleton. The chosen
 * dictionary is kept in the NAVIGATOR singleton and saved, so it persists between screens.
 */
package com.symevio.bibliaaio;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.symevio.bibliaaio.adapters.DictionaryAdapter;
import com.symevio.bibliaaio.adapters.ModuleAdapter;
import com.symevio.bibliaaio.containers.DICTIONARY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.db.DBHelper;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.singletons.DictionaryResults;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.singletons.SeparatorsResults;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.Util;
import com.symevio.dal.DBs;
import com.symevio.dal.ExpresionOperator;
import com.symevio.dal.FieldParam;
import com.symevio.dal.Function;
import com.symevio.dal.Options;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class Dictionary extends ActivityBase  implements AdapterView.OnItemClickListener {

	private MenuItem mSpinnerItem1 = null;
	/**
	 * Filled by loadData and shown by dataLoaded; onItemClick indexes it by list position, so it
	 * must stay the list the adapter was built from.
	 */
	private ArrayList<DICTIONARY> dictionaries;
	private ListView listView;
	private EditText editText;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.dictionary, -1, R.id.toolbar_dictionary, -1);
        setBannerEnabled(true);
        setParentClass(Menu.class);
        
        listView = findViewById(R.id.listView1);
        listView.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
        listView.setOnItemClickListener(this);
        
        editText = (EditText) findViewById(R.id.editText1);
        editText.addTextChangedListener(filterTextWatcher);
        
        // Emptying the text fires the text watcher, which reloads the unfiltered list.
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
		        editText.setText("");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
		// The definition screen reads this entry from DictionaryResults in its onCreate, so it
		// must be set before the activity starts.
		DictionaryResults.getInstance().setDictionary(dictionaries.get(position));
		startActivity(new Intent(this, DictionaryDefinition.class));
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_dictionary, menu);

		// Spinner dictionary
		mSpinnerItem1 = menu.findItem(R.id.spinner_dictionary);
		View v = mSpinnerItem1.getActionView();
		if (v instanceof Spinner) {
			Spinner spinner = (Spinner) v;
			
			ArrayList<Module> modules = Modules.getInstance(getApplicationContext()).getDictionaries();
			ModuleAdapter dictionaryadapter = new ModuleAdapter(this, modules);
			
			spinner.setAdapter(dictionaryadapter);
			// NAVIGATOR gives the stored dictionary as an int position in the same module list
			// that feeds the adapter, so the spinner opens on the saved choice.
			spinner.setSelection(NAVIGATOR.getInstance(getApplicationContext()).getDictionary());
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
					// Stores the short name of the chosen module and persists it, so the next
					// loadData queries that dictionary.
					NAVIGATOR.getInstance(getApplicationContext()).DICTIONARY = Modules.getInstance(getApplicationContext()).getDictionaries().get(position).getShortName();
					NAVIGATOR.getInstance(getApplicationContext()).save();

					reloadData();
					
	    			Bundle bundle = new Bundle();
	    			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Dictionary");
	    			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, NAVIGATOR.getInstance(getApplicationContext()).DICTIONARY);
	    			firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
		
		return true;
	}

	/**
	 * Does the same as the clear button's listener, for a view that calls this method directly.
	 */
	public void clear(View view) {
        editText.setText("");
	}

	@Override
	protected void loadData() {
		
		// Si el diccionario tiene limitaciones, vuelve al default, y muestra mensaje para actualizar
		if (Util.hasLimitationDiccionario(getApplicationContext(), NAVIGATOR.getInstance(getApplicationContext()).getDictionary())) {
			
			showUpdateProMessage();
			
			NAVIGATOR.getInstance(getApplicationContext()).DICTIONARY = new NAVIGATOR().DICTIONARY;
			NAVIGATOR.getInstance(getApplicationContext()).save();
		}
		
		Options options = new Options();
		
		// With an empty box no condition is added, so the query returns the first 200 topics of
		// the whole dictionary.
		if (editText.getText().toString().length() > 0) {
			
			String filter = Util.deAccent(editText.getText().toString().toLowerCase());
			
			// The topic is lowercased and passed through the helper's replacement function, and
			// the typed text is cleaned in a similar way, so both sides compare alike; wrapping in
			// % matches anywhere, e.g. abr becomes %abr%.
			options.and(DBHelper.getReplacementFunction(Function.lower(FieldParam.getInstance("Topic"))), "%" + filter + "%", ExpresionOperator.LIKE);
		}
		
		options.orderBy("Topic", true);
		// Caps the result at 200 rows, so a short or empty filter still returns a bounded list.
		options.limit(200);
		
		dictionaries = DBs.getInstance().getDB(DBSettings.getDictionaryBConfig(getApplicationContext())).getAll(DICTIONARY.class, options);
	}
	
	@Override
	protected void dataLoaded() {
	
		super.dataLoaded();
		
        listView.removeAllViewsInLayout();
        listView.invalidate();
        // The current filter text goes to the adapter alongside the results.
        DictionaryAdapter adapter = new DictionaryAdapter(getApplicationContext(), dictionaries, null, editText.getText().toString());
        listView.setAdapter(adapter);
        
        registerForContextMenu(listView);
		
        // Restores the scroll position kept in the SeparatorsResults singleton.
        listView.setSelection(SeparatorsResults.getInstance().getPosition());
        
		listView.invalidate();
		
		registerForContextMenu(listView);
	}
	
	/**
	 * Every keystroke calls reloadData(500) with a delay argument, not an immediate load.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	
	    	reloadData(500);
	    }
	};
}

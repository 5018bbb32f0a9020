/*
 * Keeps an in-memory copy of the NAME/VALUE pairs of every METADATA row in the database from
 * DBSettings.getMetadataDBConfig, served by typed getters and written by typed setters. Each set
 * stores its value as text, updating or inserting the matching row, then reloads the whole map.
 * Reads never hit the database, and errors are logged and swallowed.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;

import com.symevio.bibliaaio.containers.METADATA;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.db.DBs;
import com.symevio.dal.Options;

import java.util.ArrayList;
import java.util.HashMap;

public class MetadataDB {
	private HashMap<String,String> hashMap;
	private Context context;
	private static MetadataDB preferences = null;
	
	/**
	 * Builds the single instance on first call; the Context from that call is kept, and later
	 * arguments are ignored.
	 */
	public static MetadataDB getInstance(Context context) {
		if (preferences==null) {
			preferences = new MetadataDB(context);
		}
		return preferences;
	}
	private MetadataDB(Context context) {
		this.context = context;
		this.hashMap = new HashMap<String,String>();
		loadMetadata();
	}
	public void reload() {
		this.hashMap = new HashMap<String,String>();
		loadMetadata();
	}
	
	/**
	 * Only the first default is used; with none, a missing key yields an empty string.
	 */
	public String get(String key, String... defaultValues) {
		String defaultValue = "";
		String value = "";
		try {
			defaultValue = (defaultValues.length==0)?"":defaultValues[0];
			value = hashMap.get(key);
			value = (value==null)?defaultValue:value;
		} catch (Exception e) {
			Log.e("MetadataDB.get(String)",e);
		}
		return value;
	}
	public int get(String key, int... defaultValues) {
		int defaultValue = 0;
		int value = 0;
		try {
			defaultValue = (defaultValues.length==0)?0:defaultValues[0];
			String myValue = hashMap.get(key);
			// Unparsable text makes parseInt throw before value is assigned, so stored "abc" with
			// default 5 returns 0.
			value = (myValue==null)?defaultValue:Integer.parseInt(myValue);
		} catch (Exception e) {
			Log.e("MetadataDB.get(int)",e);
		}
		return value;
	}
	public Boolean get(String key, Boolean... defaultValues) {
		Boolean defaultValue = false;
		Boolean value = false;
		try {
			defaultValue = (defaultValues.length==0)?false:defaultValues[0];
			String myValue = hashMap.get(key);
			// parseBoolean gives true only for "true" in any letter case, so a stored "yes" reads
			// as false.
			value = (myValue==null)?defaultValue:Boolean.parseBoolean(myValue);
		} catch (Exception e) {
			Log.e("MetadataDB.get(Boolean)",e);
		}
		return value;
	}
	
	public void set(String key, String value) {
		try {
			this.saveMetadata(key, String.valueOf(value));
		} catch (Exception e) {
			Log.e("MetadataDB.set(String)",e);
		}
	}
	public void set(String key, int value) {
		try {
			this.saveMetadata(key, String.valueOf(value));
		} catch (Exception e) {
			Log.e("MetadataDB.set(int)",e);
		}
	}
	public void set(String key, boolean value) {
		try {
			this.saveMetadata(key, String.valueOf(value));
		} catch (Exception e) {
			Log.e("MetadataDB.set(boolean)",e);
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	private void saveMetadata(String key, String value) {
		Options options = new Options();
		options.and("NAME",key);
		ArrayList<METADATA> list =(ArrayList<METADATA>) DBs.getInstance().getDB(DBSettings.getMetadataDBConfig(context)).getAll(METADATA.class,options);
		// Only the first row matching NAME is updated; with none, a new row carrying the key is
		// created.
		METADATA metadata = (list.size()>0)?list.get(0):null;
		if (metadata==null) {
			metadata = new METADATA();
			metadata.NAME = key;
		}
		metadata.VALUE = value;
		DBs.getInstance().getDB(DBSettings.getMetadataDBConfig(context)).save(metadata);
		loadMetadata();
	}
	@SuppressWarnings({ "unchecked" })
	private void loadMetadata() {
		hashMap.clear();
		ArrayList<METADATA> list =(ArrayList<METADATA>) DBs.getInstance().getDB(DBSettings.getMetadataDBConfig(context)).getAll(METADATA.class);
		for(METADATA metadata: list) {
			// Rows sharing a NAME collapse to one entry, and the last one in the list wins.
			hashMap.put(metadata.NAME,metadata.VALUE);
		}
	}
}

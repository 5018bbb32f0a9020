/*
 * Mirrors the NAME/VALUE pairs of all METADATA rows from the database given by
 * DBSettings.getMetadataDBConfigSync in a map. Typed getters read only the map. Typed setters
 * write the value as text to its row, creating the row if absent, and then reload the map. Any
 * exception is logged, not thrown.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;

import com.symevio.bibliaaio.containers.METADATA;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.db.DBs;
import com.symevio.dal.Options;

import java.util.ArrayList;
import java.util.HashMap;

public class MetadataDBSync {
	private HashMap<String,String> hashMap;
	private Context context;
	private static MetadataDBSync preferences = null;
	
	/**
	 * Builds the single instance on first call, keeping that call's Context for every later
	 * database lookup.
	 */
	public static MetadataDBSync getInstance(Context context) {
		if (preferences==null) {
			preferences = new MetadataDBSync(context);
		}
		return preferences;
	}
	private MetadataDBSync(Context context) {
		this.context = context;
		this.hashMap = new HashMap<String,String>();
		loadMetadata();
	}
	/**
	 * Swaps in a fresh map and fills it from the database, so entries for rows that were removed
	 * disappear.
	 */
	public void reload() {
		this.hashMap = new HashMap<String,String>();
		loadMetadata();
	}
	
	public String get(String key, String... defaultValues) {
		String defaultValue = "";
		String value = "";
		try {
			// Extra defaults after the first are ignored; a missing key with no default gives "".
			defaultValue = (defaultValues.length==0)?"":defaultValues[0];
			value = hashMap.get(key);
			value = (value==null)?defaultValue:value;
		} catch (Exception e) {
			Log.e("MetadataDBSync.get(String)",e);
		}
		return value;
	}
	public int get(String key, int... defaultValues) {
		int defaultValue = 0;
		int value = 0;
		try {
			defaultValue = (defaultValues.length==0)?0:defaultValues[0];
			String myValue = hashMap.get(key);
			// A missing key gives the default, but a non-numeric value falls through to the catch
			// and returns 0.
			value = (myValue==null)?defaultValue:Integer.parseInt(myValue);
		} catch (Exception e) {
			Log.e("MetadataDBSync.get(int)",e);
		}
		return value;
	}
	public Boolean get(String key, Boolean... defaultValues) {
		Boolean defaultValue = false;
		Boolean value = false;
		try {
			defaultValue = (defaultValues.length==0)?false:defaultValues[0];
			String myValue = hashMap.get(key);
			// Only "true", ignoring case, parses to true; any other stored text reads as false.
			value = (myValue==null)?defaultValue:Boolean.parseBoolean(myValue);
		} catch (Exception e) {
			Log.e("MetadataDBSync.get(Boolean)",e);
		}
		return value;
	}
	
	public void set(String key, String value) {
		try {
			this.saveMetadata(key, String.valueOf(value));
		} catch (Exception e) {
			Log.e("MetadataDBSync.set(String)",e);
		}
	}
	public void set(String key, int value) {
		try {
			this.saveMetadata(key, String.valueOf(value));
		} catch (Exception e) {
			Log.e("MetadataDBSync.set(int)",e);
		}
	}
	public void set(String key, boolean value) {
		try {
			this.saveMetadata(key, String.valueOf(value));
		} catch (Exception e) {
			Log.e("MetadataDBSync.set(boolean)",e);
		}
	}
	
	@SuppressWarnings({ "unchecked" })
	private void saveMetadata(String key, String value) {
		Options options = new Options();
		options.and("NAME",key);
		ArrayList<METADATA> list =(ArrayList<METADATA>) DBs.getInstance().getDB(DBSettings.getMetadataDBConfigSync(context)).getAll(METADATA.class,options);
		// Only the first row with this NAME is updated; any others keep their value.
		METADATA metadata = (list.size()>0)?list.get(0):null;
		if (metadata==null) {
			metadata = new METADATA();
			metadata.NAME = key;
		}
		metadata.VALUE = value;
		DBs.getInstance().getDB(DBSettings.getMetadataDBConfigSync(context)).save(metadata);
		// Without this reload, gets would keep returning the old value.
		loadMetadata();
	}
	@SuppressWarnings({ "unchecked" })
	private void loadMetadata() {
		hashMap.clear();
		ArrayList<METADATA> list =(ArrayList<METADATA>) DBs.getInstance().getDB(DBSettings.getMetadataDBConfigSync(context)).getAll(METADATA.class);
		for(METADATA metadata: list) {
			hashMap.put(metadata.NAME,metadata.VALUE);
		}
	}
}

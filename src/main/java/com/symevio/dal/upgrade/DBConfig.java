/*
 * Value holder that DBs.getDB and DB read. The name, path, version and context are fixed at
 * construction, while the upgrade listener may be set afterwards.
 */
package com.symevio.dal.upgrade;

import android.content.Context;

import com.symevio.dal.Upgradeable;

/**
 * Names a database file (url + name; an empty or null url means the app's databases folder), the
 * schema version it should have and the listener that brings older files up to that version.
 * Without a listener the file's stored version is never read or written.
 */
public class DBConfig {
	private final Context context;
	private final String dataBaseName;
	private final int version;
	private final String url;
	/**
	 * Not final, unlike the rest. DBs keeps the DB built from the first config for a path, so a
	 * listener set on a later config for the same path never reaches that DB.
	 */
	private Upgradeable upgradeListener;

	public DBConfig(Context context, String dataBaseName, int version, String url) {
		this.context = context;
		this.dataBaseName = dataBaseName;
		this.version = version;
		this.url = url;
	}

	public Context getContext() {
		return context;
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public void setOnUpgradeListener(Upgradeable upgradeListener) {
		this.upgradeListener = upgradeListener;
	}

	public Upgradeable getUpgradeListener() {
		return upgradeListener;
	}
}

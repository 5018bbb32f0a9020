/*
 * Callback contract for a type that migrates a SQLite database from oldVersion to newVersion.
 */
package com.symevio.dal;

import android.database.sqlite.SQLiteDatabase;

public interface Upgradeable {
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}

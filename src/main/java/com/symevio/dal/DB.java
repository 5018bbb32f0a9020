/*
 * Database facade that passes every call to DBOperations together with its stored DBConfig. Both
 * constructors build the operations object and initialize it at once, so a new DB is ready to use;
 * initialize() runs that setup again on demand.
 */
package com.symevio.dal;

import android.content.Context;
import android.database.Cursor;

import com.symevio.dal.upgrade.DBConfig;

import java.util.ArrayList;

public class DB {
	/**
	 * The same config goes with each DBOperations call, so it must be set before dbo is built.
	 */
	private DBConfig mDbConfig;
	private DBOperations dbo;

	public DB(Context context) {
		this.mDbConfig = new DBConfig(context, null, 1, null);
		dbo = new DBOperations(this.mDbConfig);
		dbo.initialize();
	}

	public void initialize() {
		dbo.initialize();
	}

	public DB(DBConfig dbConfig) {
		this.mDbConfig = dbConfig;
		dbo = new DBOperations(this.mDbConfig);
		dbo.initialize();
	}

	public <T> T save(Entity entity, Options... options) {
		return dbo.save(entity, mDbConfig, options);
	}

	public <T> T getById(Class type, Object id) {
		return dbo.getById(type, id, mDbConfig);
	}

	public <T> ArrayList<T> getAll(Class<T> type, Options... options) {
		return dbo.getAll(type, mDbConfig, options);
	}

	public <T> T calculate(Class type, Aggregation func, Options... options) {
		return dbo.calculate(type, func, mDbConfig, options);
	}

	public boolean remove(Class type, Object id) {
		return dbo.remove(type, id, mDbConfig);
	}

	public boolean execSQL(String sql) {
		return dbo.execSQL(sql, mDbConfig);
	}

	public Cursor rawQuery(String sql) {
		return dbo.rawQuery(sql, mDbConfig);
	}
}

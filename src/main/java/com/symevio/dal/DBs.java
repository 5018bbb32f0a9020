/*
 * Process-wide registry that hands out one DB per database path. getInstance lazily creates the
 * single DBs, and getDB keys DB objects by DBOperations.getPath, building each one only once under
 * the instance lock.
 */
package com.symevio.dal;

import com.symevio.dal.upgrade.DBConfig;

import java.util.HashMap;

/**
 * Keeps one DB per database file path, created (and so initialized) on first use.
 */
public class DBs {
	private static DBs instance;
	private final HashMap<String, DB> dbs = new HashMap<>();

	private DBs() {
	}

	public static synchronized DBs getInstance() {
		if (instance == null) {
			instance = new DBs();
		}
		return instance;
	}

	/**
	 * A later config for the same path gets the DB made with the first one.
	 */
	public synchronized DB getDB(DBConfig dbConfig) {
		String path = DBOperations.getPath(dbConfig);
		DB db = dbs.get(path);
		if (db == null) {
			db = new DB(dbConfig);
			dbs.put(path, db);
		}
		return db;
	}
}

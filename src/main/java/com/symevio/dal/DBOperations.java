/*
 * Reflection-based persistence: each public method opens a fresh handle through open, works, and
 * closes it in finally. rawQuery is the exception: its wrapper closes the database together with
 * the cursor. read fills entities from the cursor columns that match @Field names, and getValues
 * writes only the fields that match existing columns, so class and table may differ in either
 * direction. Each call takes its own DBConfig; the one given to the constructor is used only by
 * initialize.
 */
package com.symevio.dal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;

import com.symevio.dal.upgrade.DBConfig;
import com.symevio.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Maps Entity classes to SQLite tables through their @Field public fields (String, int, long) and
 * runs DB's operations. Each operation opens the file, upgrades it when its stored version is
 * older than the config's, and closes it again, so a file replaced on disk is always read fresh.
 * SQL errors other than in execSQL are thrown to the caller.
 */
public class DBOperations {
	private final DBConfig dbConfig;

	public DBOperations(DBConfig dbConfig) {
		this.dbConfig = dbConfig;
	}

	/**
	 * Creates or upgrades the file now. A config without a database name has nothing to open and
	 * is skipped.
	 */
	public void initialize() {
		if (dbConfig.getDataBaseName() == null) {
			Log.w("DBOperations.initialize: no database name");
			return;
		}
		open(dbConfig).close();
	}

	/**
	 * Updates the row whose primary key equals the entity's, or inserts one. A new int or long key
	 * of 0 is first replaced by the table's largest key + 1 (written back to the entity). Columns
	 * missing from the table are not written. The options are not used.
	 */
	@SuppressWarnings("unchecked")
	public <T> T save(Entity entity, DBConfig dbConfig, Options... options) {
		Class<?> type = entity.getClass();
		String table = getTableName(type);
		// May be null; the update is then skipped and every save inserts a new row.
		java.lang.reflect.Field key = getPrimaryKey(type);
		SQLiteDatabase db = open(dbConfig);
		try {
			// The largest-key read and the insert that uses it sit in one transaction, so they
			// happen together and a failure rolls back the whole save.
			db.beginTransaction();
			try {
				// Columns are matched in any case; a field the table lacks is skipped rather than
				// causing an error.
				ContentValues values = getValues(entity, getColumns(db, table));
				Object id = key == null ? null : getValue(key, entity);
				// Updates first, matching the key; zero changed rows means there is no such row
				// yet, so the entity is inserted. Example: ID 5 with no row 5 updates nothing,
				// then inserts with ID 5.
				if (key == null || db.update(table, values, key.getName() + " = ?", new String[] {String.valueOf(id)}) == 0) {
					// Only a numeric key of exactly 0 is auto-numbered; any other value, even a
					// negative one, is inserted as given.
					if (id instanceof Number && ((Number) id).longValue() == 0) {
						Object max = aggregate(db, table, Aggregation.MAX, key.getName(), "", new ArrayList<>());
						// MAX comes back as a Long for integer keys; null, from an empty table, or
						// a text result starts at 1. Example: keys 3 and 7 give 8.
						long next = max instanceof Long ? (Long) max + 1 : 1;
						// For an int key the value is narrowed with (int) so that Field.set
						// accepts it; a next value above Integer.MAX_VALUE would wrap.
						if (key.getType() == int.class || key.getType() == Integer.class) {
							setValue(key, entity, (int) next);
							// Replaces the 0 already in values, so the insert uses the new key.
							values.put(key.getName(), (int) next);
						} else {
							setValue(key, entity, next);
							values.put(key.getName(), next);
						}
					}
					// A constraint failure throws and skips setTransactionSuccessful, so the save
					// is rolled back.
					db.insertOrThrow(table, null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} finally {
			db.close();
		}
		return (T) entity;
	}

	/**
	 * The row whose primary key equals id, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getById(Class type, Object id, DBConfig dbConfig) {
		ArrayList<Object> arguments = new ArrayList<>();
		arguments.add(id);
		// A class without @PrimaryKey throws IllegalArgumentException here, before anything is
		// queried.
		ArrayList<T> rows = select(type, "SELECT * FROM " + getTableName(type) + " WHERE " + requirePrimaryKey(type).getName() + " = ? LIMIT 1", arguments, dbConfig);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/**
	 * Rows matching the first Options (all rows without one). Columns the table lacks keep the
	 * field's default, and so do NULL values.
	 */
	public <T> ArrayList<T> getAll(Class<T> type, DBConfig dbConfig, Options... options) {
		// Only options[0] is read; any further Options are ignored.
		Options option = options.length > 0 ? options[0] : new Options();
		ArrayList<Object> arguments = new ArrayList<>();
		StringBuilder sql = new StringBuilder("SELECT ");
		if (option.isDistinct()) {
			sql.append("DISTINCT ");
		}
		sql.append("* FROM ").append(getTableName(type));
		// The WHERE values are added before the LIMIT value, matching the order of "?" in the
		// text.
		String where = option.getWhere(arguments);
		if (!where.isEmpty()) {
			sql.append(" WHERE ").append(where);
		}
		String orderBy = option.getOrderBy();
		if (!orderBy.isEmpty()) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		// A limit of 0 or less means no limit. Example: limit 20 appends " LIMIT ?" and binds 20
		// last.
		if (option.getLimit() > 0) {
			sql.append(" LIMIT ?");
			arguments.add((long) option.getLimit());
		}
		return select(type, sql.toString(), arguments, dbConfig);
	}

	/**
	 * COUNT gives a Long; MAX gives the largest primary key of the matching rows as a Long or
	 * String, or null when none match.
	 */
	@SuppressWarnings("unchecked")
	public <T> T calculate(Class type, Aggregation aggregation, DBConfig dbConfig, Options... options) {
		ArrayList<Object> arguments = new ArrayList<>();
		String where = options.length > 0 ? options[0].getWhere(arguments) : "";
		// Only MAX needs the key, so COUNT also works for classes without @PrimaryKey.
		java.lang.reflect.Field key = aggregation == Aggregation.MAX ? requirePrimaryKey(type) : null;
		SQLiteDatabase db = open(dbConfig);
		try {
			// The cast is unchecked, so asking for a type other than the one aggregate returns
			// fails with ClassCastException at the call site.
			return (T) aggregate(db, getTableName(type), aggregation, key == null ? null : key.getName(), where, arguments);
		} finally {
			db.close();
		}
	}

	/**
	 * True when a row with this primary key was deleted.
	 */
	public boolean remove(Class type, Object id, DBConfig dbConfig) {
		SQLiteDatabase db = open(dbConfig);
		try {
			// The id is bound as text; SQLite's column affinity then compares it with an integer
			// key as a number.
			return db.delete(getTableName(type), requirePrimaryKey(type).getName() + " = ?", new String[] {String.valueOf(id)}) > 0;
		} finally {
			db.close();
		}
	}

	/**
	 * False, after logging, when the statement fails.
	 */
	public boolean execSQL(String sql, DBConfig dbConfig) {
		// Only SQLException is caught; other exceptions from open or the statement still
		// propagate.
		try {
			SQLiteDatabase db = open(dbConfig);
			try {
				db.execSQL(sql);
				return true;
			} finally {
				db.close();
			}
		} catch (SQLException e) {
			Log.e("DBOperations.execSQL: " + sql, e);
			return false;
		}
	}

	/**
	 * The database stays open until the returned cursor is closed.
	 */
	public Cursor rawQuery(String sql, DBConfig dbConfig) {
		final SQLiteDatabase db = open(dbConfig);
		try {
			// The wrapper closes the cursor and then the database, so closing the cursor is the
			// only way to release the handle.
			return new CursorWrapper(db.rawQuery(sql, null)) {
				@Override
				public void close() {
					super.close();
					db.close();
				}
			};
		} catch (RuntimeException e) {
			// If the query throws, no cursor exists to close the database later, so it is closed
			// here.
			db.close();
			throw e;
		}
	}

	/**
	 * url + name, or the app's databases folder when the url is empty or null.
	 */
	static String getPath(DBConfig dbConfig) {
		if (dbConfig.getUrl() == null || dbConfig.getUrl().isEmpty()) {
			return dbConfig.getContext().getDatabasePath(dbConfig.getDataBaseName()).getPath();
		}
		return new File(dbConfig.getUrl(), dbConfig.getDataBaseName()).getPath();
	}

	/**
	 * With an upgrade listener, a file whose user_version is below the config's version (a new
	 * file has 0) is upgraded and given that version in one transaction.
	 */
	private static SQLiteDatabase open(DBConfig dbConfig) {
		File file = new File(getPath(dbConfig));
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// As openOrCreateDatabase, but without writing the android_metadata table into the file.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		Upgradeable listener = dbConfig.getUpgradeListener();
		// No listener, or a file already at or above the config's version, returns without
		// starting a transaction.
		if (listener == null || db.getVersion() >= dbConfig.getVersion()) {
			return db;
		}
		try {
			db.beginTransaction();
			try {
				// Read again inside the transaction in case another connection upgraded meanwhile.
				int oldVersion = db.getVersion();
				if (oldVersion < dbConfig.getVersion()) {
					listener.onUpgrade(db, oldVersion, dbConfig.getVersion());
					// Set in the same transaction, so a failing onUpgrade rolls back both its
					// changes and the version, and the next open retries it.
					db.setVersion(dbConfig.getVersion());
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (RuntimeException e) {
			// Closed before rethrowing, since no caller will receive the handle.
			db.close();
			throw e;
		}
		return db;
	}

	private static <T> ArrayList<T> select(Class<T> type, String sql, List<Object> arguments, DBConfig dbConfig) {
		ArrayList<T> rows = new ArrayList<>();
		SQLiteDatabase db = open(dbConfig);
		try {
			Cursor cursor = query(db, sql, arguments);
			try {
				// Rows become entities before the cursor and database close, so the list remains
				// usable afterwards.
				while (cursor.moveToNext()) {
					rows.add(read(cursor, type));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return rows;
	}

	/**
	 * Runs sql with its "?" bound from arguments: numbers as integers, anything else as text.
	 */
	private static Cursor query(SQLiteDatabase db, String sql, final List<Object> arguments) {
		// A cursor factory is used because rawQuery takes only String arguments; binding here lets
		// numbers be bound as integers.
		return db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
			@Override
			public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
				bind(query, arguments);
				return new SQLiteCursor(driver, editTable, query);
			}
		}, sql, null, null);
	}

	private static void bind(SQLiteProgram program, List<Object> arguments) {
		for (int i = 0; i < arguments.size(); i++) {
			Object argument = arguments.get(i);
			if (argument == null) {
				program.bindNull(i + 1);
			} else if (argument instanceof Number) {
				// Every Number goes through longValue, so a fraction is truncated: 2.9 binds as 2.
				program.bindLong(i + 1, ((Number) argument).longValue());
			} else {
				program.bindString(i + 1, argument.toString());
			}
		}
	}

	private static Object aggregate(SQLiteDatabase db, String table, Aggregation aggregation, String key, String where, List<Object> arguments) {
		String sql = "SELECT " + (aggregation == Aggregation.COUNT ? "COUNT(*)" : "MAX(" + key + ")") + " FROM " + table + (where.isEmpty() ? "" : " WHERE " + where);
		Cursor cursor = query(db, sql, arguments);
		try {
			// No row, or the NULL that MAX gives on no match, returns null; COUNT always yields a
			// row, so it gives 0.
			if (!cursor.moveToFirst() || cursor.isNull(0)) {
				return null;
			}
			// Integer results come back as Long and all others as text, so the MAX of a text key
			// is a String.
			return cursor.getType(0) == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(0) : cursor.getString(0);
		} finally {
			cursor.close();
		}
	}

	private static <T> T read(Cursor cursor, Class<T> type) {
		T entity;
		try {
			// Requires an accessible no-argument constructor; the defaults it sets survive for
			// columns that are absent or NULL.
			entity = type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No public no-argument constructor: " + type.getName(), e);
		}
		for (java.lang.reflect.Field field : getFields(type)) {
			int index = cursor.getColumnIndex(field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			Class<?> fieldType = field.getType();
			if (fieldType == String.class) {
				setValue(field, entity, cursor.getString(index));
			} else if (fieldType == int.class || fieldType == Integer.class) {
				setValue(field, entity, cursor.getInt(index));
			} else if (fieldType == long.class || fieldType == Long.class) {
				setValue(field, entity, cursor.getLong(index));
			} else {
				// Any other @Field type fails the whole read, not just that field.
				throw new IllegalArgumentException("Unsupported field type: " + field);
			}
		}
		return entity;
	}

	private static ContentValues getValues(Entity entity, Set<String> columns) {
		ContentValues values = new ContentValues();
		for (java.lang.reflect.Field field : getFields(entity.getClass())) {
			if (!columns.contains(field.getName())) {
				continue;
			}
			Object value = getValue(field, entity);
			// A null field writes SQL NULL, which replaces any stored value on update.
			if (value == null) {
				values.putNull(field.getName());
			} else if (value instanceof String) {
				values.put(field.getName(), (String) value);
			} else if (value instanceof Integer) {
				values.put(field.getName(), (Integer) value);
			} else if (value instanceof Long) {
				values.put(field.getName(), (Long) value);
			} else {
				throw new IllegalArgumentException("Unsupported field type: " + field);
			}
		}
		return values;
	}

	/**
	 * The table's column names, compared case-insensitively as SQLite does.
	 */
	private static Set<String> getColumns(SQLiteDatabase db, String table) {
		Set<String> columns = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		// LIMIT 0 yields only the column names and no rows; a missing table throws here, before
		// anything is written.
		Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
		try {
			for (String column : cursor.getColumnNames()) {
				columns.add(column);
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	/**
	 * @Table's name, or the class's simple name when it is empty or absent.
	 */
	private static String getTableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		// Example: COMMENTARY maps to table "Commentary", and a class without @Table maps to its
		// simple name.
		return table == null || table.name().isEmpty() ? type.getSimpleName() : table.name();
	}

	private static List<java.lang.reflect.Field> getFields(Class<?> type) {
		List<java.lang.reflect.Field> fields = new ArrayList<>();
		// getFields returns public fields, inherited ones included, so a private @Field is never
		// mapped.
		for (java.lang.reflect.Field field : type.getFields()) {
			if (field.isAnnotationPresent(Field.class)) {
				fields.add(field);
			}
		}
		return fields;
	}

	/**
	 * The @PrimaryKey field, or null when the class has none.
	 */
	private static java.lang.reflect.Field getPrimaryKey(Class<?> type) {
		// The first annotated field that reflection lists is taken as the key.
		for (java.lang.reflect.Field field : getFields(type)) {
			if (field.isAnnotationPresent(PrimaryKey.class)) {
				return field;
			}
		}
		return null;
	}

	private static java.lang.reflect.Field requirePrimaryKey(Class<?> type) {
		java.lang.reflect.Field key = getPrimaryKey(type);
		if (key == null) {
			throw new IllegalArgumentException("No @PrimaryKey field: " + type.getName());
		}
		return key;
	}

	private static Object getValue(java.lang.reflect.Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setValue(java.lang.reflect.Field field, Object entity, Object value) {
		try {
			// Field.set unboxes and widens but never narrows, so a Long set into an int field
			// throws IllegalArgumentException.
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}

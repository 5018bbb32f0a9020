/*
 * Exercises the DB layer on real SQLite files in the app's files folder: filtering with Options
 * and Group, ordering and limits, saving, removing and counting Item rows, and version upgrades.
 * setUp opens items.db at version 1 with a listener that logs each upgrade and creates ITEM. It
 * then saves four rows (IDs 1 to 4, with N of 1, 5, 10 and 7), and every expected ids string below
 * is worked out from those rows.
 */
package com.symevio.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.symevio.bibliaaio.db.DBHelper;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.dal.upgrade.DBConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries, saving, removal and version upgrades through DB on files in the app's files folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DalTest {

    /**
     * Mapped to table ITEM. Saving an Item with ID 0 inserts it under the next key, which is 5
     * after setUp's four rows.
     */
    @Table(name = "ITEM")
    public static class Item extends Entity {
        @Field @PrimaryKey public long ID;
        @Field public String NAME;
        @Field public int N;

        public Item() {}

        Item(long id, String name, int n) { ID = id; NAME = name; N = n; }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> upgrades = new ArrayList<>();
    private DB db;

    /**
     * With listener set, every upgrade is logged as old>new and creates ITEM if it is missing;
     * that listener is the only place the ITEM table gets created.
     */
    private DBConfig config(String name, int version, boolean listener) {
        DBConfig config = new DBConfig(context, name, version, context.getFilesDir().getPath());
        if (listener) {
            config.setOnUpgradeListener((database, oldVersion, newVersion) -> {
                upgrades.add(oldVersion + ">" + newVersion);
                database.execSQL("CREATE TABLE IF NOT EXISTS ITEM (ID INTEGER, NAME TEXT, N INTEGER)");
            });
        }
        return config;
    }

    /**
     * Concatenates IDs in result order: rows 2 and 3 give "23", and an empty result gives "".
     */
    private static String ids(ArrayList<Item> items) {
        StringBuilder ids = new StringBuilder();
        for (Item item : items) ids.append(item.ID);
        return ids.toString();
    }

    /**
     * Reads SQLite's user_version, which is where the DB upgrade records the file's version.
     */
    private static int version(DB db) {
        try (Cursor cursor = db.rawQuery("PRAGMA user_version")) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Before
    public void setUp() {
        // The upgrade test sees only [0>1] after this, so items.db starts as a new file for every
        // test.
        db = new DB(config("items.db", 1, true));
        db.save(new Item(1, "Abraham", 1));
        db.save(new Item(2, "Éfeso", 5));
        db.save(new Item(3, "it's", 10));
        db.save(new Item(4, "Moisés", 7));
    }

    @Test
    public void whereBindsValuesWithOperatorsAndGroups() {
        Options options = new Options();
        // N >= 5 AND (NAME = 'Éfeso' OR NAME = 'it's'). Rows 2, 3 and 4 pass the first test, and
        // the group keeps 2 and 3, giving "23".
        options.and("N", 5, ExpresionOperator.GREATER_THAN_OR_EQUAL_TO);
        Group group = new Group(options);
        group.or("NAME", "Éfeso");
        group.or("NAME", "it's");
        options.and(group);
        options.orderBy("ID", true);
        assertEquals("23", ids(db.getAll(Item.class, options)));

        options = new Options();
        // N <= 5 OR NAME = 'it's' keeps rows 1 and 2 (N is 1 and 5) plus row 3. Row 4, with N of
        // 7, is left out, giving "123".
        options.or("N", 5, ExpresionOperator.LESS_THAN_OR_EQUAL_TO);
        options.or("NAME", "it's");
        options.orderBy("ID", true);
        assertEquals("123", ids(db.getAll(Item.class, options)));

        options = new Options();
        // Only row 4 is expected, so lower() wrapped by DBHelper's replacement function must match
        // "Moisés" against the unaccented pattern.
        options.and(DBHelper.getReplacementFunction(Function.lower(FieldParam.getInstance("NAME"))), "%moises%", ExpresionOperator.LIKE);
        assertEquals("4", ids(db.getAll(Item.class, options)));

        options = new Options();
        // The string is compared as a literal name, so no row matches.
        options.and("NAME", "x' OR '1'='1");
        assertEquals("", ids(db.getAll(Item.class, options)));
    }

    @Test
    public void orderByAndLimit() {
        Options options = new Options();
        // false sorts descending: N of 10 and 7 give rows 3 and 4. Ascending gives N of 1, 5, 7,
        // 10, that is rows 1, 2, 4, 3.
        options.orderBy("N", false);
        options.limit(2);
        assertEquals("34", ids(db.getAll(Item.class, options)));
        options = new Options();
        options.orderBy("N", true);
        assertEquals("1243", ids(db.getAll(Item.class, options)));
    }

    @Test
    public void saveInsertsThenUpdatesAndRemoveDeletes() {
        // The returned item carries its new key. Saving it again with ID 5 updates that row, so
        // the count stays at 5.
        Item item = db.save(new Item(0, "new", 3));
        assertEquals(5, item.ID);
        item.NAME = "changed";
        db.save(item);
        assertEquals(5L, (long) db.<Long>calculate(Item.class, Aggregation.COUNT));
        assertEquals("changed", db.<Item>getById(Item.class, 5L).NAME);

        // remove reports true only when a row was deleted. execSQL reports bad SQL as false rather
        // than throwing.
        assertTrue(db.remove(Item.class, 5L));
        assertFalse(db.remove(Item.class, 5L));
        assertNull(db.getById(Item.class, 5L));
        assertFalse(db.execSQL("NOT SQL"));
    }

    @Test
    public void upgradeRunsOnNewFileAndVersionRaiseOnly() {
        // Opening again at the same version runs no upgrade. Raising the version to 2 runs only
        // the 1>2 step and sets user_version to 2.
        assertEquals("[0>1]", upgrades.toString());
        new DB(config("items.db", 1, true));
        assertEquals("[0>1]", upgrades.toString());
        DB raised = new DB(config("items.db", 2, true));
        assertEquals("[0>1, 1>2]", upgrades.toString());
        assertEquals(2, version(raised));

        // With no listener, opening at version 5 leaves user_version at 2, and the four rows are
        // still readable.
        DB module = new DB(config("items.db", 5, false));
        assertEquals(4, module.getAll(Item.class).size());
        assertEquals(2, version(module));
    }

    @Test
    public void upgradeDBCreatesItsTables() {
        // Opening the data database through DBSettings' config leaves it at bibleDbVersion with
        // the seven tables listed below.
        DB data = DBs.getInstance().getDB(DBSettings.getDBConfig(context));
        assertEquals(DBSettings.bibleDbVersion, version(data));
        List<String> tables = new ArrayList<>();
        try (Cursor cursor = data.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' ORDER BY name")) {
            while (cursor.moveToNext()) tables.add(cursor.getString(0));
        }
        assertEquals("[BIBLIA, HISTORIAL, METADATA, NAVIGATOR, SEPARATOR, SETTINGS, SYNC]", tables.toString());
    }
}

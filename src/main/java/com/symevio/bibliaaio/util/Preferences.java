/*
 * A process-wide singleton key/value settings store backed by the SETTINGS table of the settings
 * database. The constructor loads every row into an in-memory map. The typed get methods read only
 * that map and parse stored strings into int or Boolean, falling back to the first vararg default.
 * Each set method stores the value as a string, writes it to the row matching the key, then
 * reloads the whole map so reads see the change. All values live as text, so the type is fixed
 * only by which getter a caller uses.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;

import com.symevio.bibliaaio.containers.SETTINGS;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.dal.DBs;
import com.symevio.dal.Options;
import com.symevio.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Preferences
{
    /**
     * The first caller's context is kept for all later database access, since getInstance ignores
     * the context once the instance exists.
     */
    private static Preferences preferences;
    private Context context;
    /**
     * Mirror of the table, row NAME to VALUE.
     */
    private HashMap<String, String> hashMap;

    public final static String SETTINGS_NAME = "settings";
    public final static String DARK_THEME = "dark_theme";
    public final static String LIGHT = "light";
    public final static String TEXT_SIZE = "size_text";
    public final static String BACKGROUND_COLOR = "background_color";
    public final static String TEXT_COLOR = "text_color";
    public final static String SEPARATOR_COLOR = "separator_color";
    public final static String VERSE_COLOR = "verse_color";
    public final static String SORTED = "sorted";
    public final static String FIND = "find";
    public final static String SENDING = "sending";
    public final static String MONTH_BACKUP = "backup";
    public final static String SYNCHRONIZATION_VERSION_DB = "SYNCHRONIZATION_VERSION_DB";
    public final static String CURRENT_VERSION_DB = "CURRENT_VERSION_DB";
    public static final String MIGRATION_DONE = "migration_done";
    public static final String VERSION_EXPANCION_FILE = "version_expancion";
    public static final String VALID_EXPANCION_FILE = "valid";
    public static final String GOOGLE_ACCOUNT_NAME = "googleAccountName";
    public static final String ACTIVATION_CODE = "register";
    public static final String REGISTERED_PHONE = "reg_pho";
    public static final String DEVOTIONAL = "devotional";
    public static final String HOUR = "hour";
    public static final String MINUTE = "minute";
    public static final String DAY = "day";
    public static final String WEEK_OF_YEAR = "week_of_year";

    public static final String HTTPS = "https";
    public static final String SERVER = "server";
    public static final String CITY = "is_my_city";
    public static final String USU_LOG = "usu_log";
    public static final String USU_PAS = "usu_pas";
    public static final String USU_COD = "usu_cod";
    public static final String MAC = "mac";


    private Preferences(Context context)
    {
        this.context = context;
        hashMap = new HashMap<>();

        loadSettings();
    }

    public static Preferences getInstance(Context context)
    {
        if (preferences == null)
        {
            preferences = new Preferences(context);
        }
        return preferences;
    }

    public String get(String key, String... defaultValue)
    {
        String result = "";
        try
        {
            // Only the first vararg is used as the default. With none given, the default is "".
            String def = defaultValue.length == 0? "": defaultValue[0];
            String value = hashMap.get(key);
            result = value == null? def: value;
        }
        catch (Exception exc)
        { Log.e("get(String)", exc); }

        return result;
    }

    public int get(String key, int... defaultValue)
    {
        int result = 0;
        try
        {
            int def = defaultValue.length == 0? 0: defaultValue[0];
            String value = hashMap.get(key);

            // A stored value that is not an integer, such as "abc", throws in parseInt. The result
            // then stays 0, not the caller's default.
            result = value == null? def: Integer.parseInt(value);
        }
        catch (Exception exc)
        { Log.e("get(int)", exc); }
        return result;
    }

    public Boolean get(String key, Boolean... defaultValue)
    {
        Boolean result = false;
        try
        {
            Boolean def = defaultValue.length == 0? false: defaultValue[0];
            String value = hashMap.get(key);
            // parseBoolean never throws: anything but "true" (any case) reads as false.
            result = value == null? def: Boolean.parseBoolean(value);
        }
        catch (Exception exc)
        { Log.e("get(Boolean)", exc); }
        return  result;
    }

    public void set(String key, String value)
    {
        try
        {
            // String.valueOf turns a null value into the text "null", which later reads back as
            // "null" instead of the default.
            saveSettings(key, String.valueOf(value));
        }
        catch (Exception exc)
        { Log.e("set(String)", exc); }
    }

    public void set(String key, int value)
    {
        try
        {
            saveSettings(key, String.valueOf(value));
        }
        catch (Exception exc)
        { Log.e("set(int)", exc); }
    }

    public void set(String key, boolean value)
    {
        try
        {
            saveSettings(key, String.valueOf(value));
        }
        catch (Exception exc)
        { Log.e("set(boolean)", exc); }
    }

    private void saveSettings(String key, String value)
    {
        Options options = new Options();
        // Filters on NAME = key. Only the first matching row is updated.
        options.and("NAME", key);
        ArrayList<SETTINGS> settings = DBs.getInstance()
                .getDB(DBSettings.getDBConfig(context))
                .getAll(SETTINGS.class, options);
        // No row for this key yet, so a new one is created with NAME set.
        SETTINGS item = settings.size() > 0? settings.get(0): null ;
        if (item == null)
        {
            item = new SETTINGS();
            item.NAME = key;
        }
        item.VALUE = value;
        DBs.getInstance().getDB(DBSettings.getDBConfig(context)).save(item);
        // Reloads the whole table after each write, keeping the map in step at the cost of a full
        // read per set.
        loadSettings();
    }

    private void loadSettings() {

        // Clearing first drops keys no longer in the table. If two rows share a name, the later
        // one in the result wins.
        hashMap.clear();
        ArrayList<SETTINGS> settings = DBs.getInstance().getDB(DBSettings.getDBConfig(context))
                .getAll(SETTINGS.class);
        for (SETTINGS item: settings) {

            hashMap.put(item.NAME, item.VALUE);
        }
    }
}

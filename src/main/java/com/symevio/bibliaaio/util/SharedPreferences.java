/*
 * Stores and reads app settings through static typed getters and setters over one private Android
 * SharedPreferences file, plus the string key constants callers pass to them. Every call opens the
 * same file named by SETTINGS_NAME, so all keys share one namespace, and a key written as one type
 * must be read back as that type. Failures are logged through Log.e and swallowed: getters then
 * return an empty string, zero or false, and setters silently drop the write.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;

import com.symevio.log.Log;

public class SharedPreferences {
  /**
   * The one file name used by every accessor below; changing it points all reads at a different,
   * empty store.
   */
  private static String SETTINGS_NAME = "general_settings";

  public static final String SORTED = "sorted";

  public static final String FIRST_USE = "first_use";

  /* colores */
  public static final String TEXT_COLOR = "text_color";
  public static final String SEPARATOR_COLOR = "separator_color";
  public static final String VERSE_COLOR = "verse_color";

  public static final String TEXT_SIZE = "size_text";

  // Google
  public static final String GOOGLE_ACCOUNT_NAME = "googleAccountName";
  public static final String GOOGLE_ACCOUNT_TYPE = "googleAccountType";

  public static final String BACKGROUND_COLOR = "background_color";
  public static final String DEVOTIONAL = "devotional";

  // Backup
  public static final String MONTH_BACKUP = "backup";

  public static final String SENDING = "sending";

  public static final String COUNTRY_CODE = "country";

  // Numero de registro
  public static final String ACTIVATION_CODE = "register";

  public static final String HOUR = "hour";
  public static final String MINUTE = "minute";
  public static final String DAY = "day";

  public static final String FIND = "find";

  // Tema de la aplicacion
  public static final String DARK_THEME = "dark_theme";
  public static final String LIGHT = "light";

  public static final String VERSION_EXPANCION_FILE = "version_expancion";
  public static final String VALID_EXPANCION_FILE = "valid";

  // LOG
  public static final String ENABLE_LOGS = "enable_logs";

  public static final String MIGRATION_DONE = "migration_done";

  // Server information
  public static String SERVER_INFORMATION = "server_information";
  /**
   * Unlike the keys above, these fields are not final, so any code can reassign them at runtime
   * and change which entry later reads and writes use.
   */
  public static String NEW_URL_APP = "new_url_app_free";
  public static String INFORMATION_VERSION = "info_version_free";

  public static String BLOCK_APP = "blockApp_free";
  public static String BLOCK_MESSAGE = "blockMessage_free";
  public static String BLOCK_DEADLINE = "blockDeadLine_free";

  public static String SHOW_WARNING_MESSAGE = "showWarningMessage_free";
  public static String WARNING_MESSAGE = "warningMessage_free";
  public static String WARNING_DEADLINE = "warningDeadLine_free";

  // GET

  public static String get(Context context, String key, String... defaultValue) {
    // This is what is returned if the lookup throws, so the caller gets an empty string rather
    // than the default it passed.
    String result = "";
    try {
      // The varargs make the default optional: get(ctx, key) falls back to an empty string, and
      // only the first extra argument is read.
      String defaultAux = defaultValue.length == 0 ? "" : defaultValue[0];
      result = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).getString(key, defaultAux);
    } catch (Exception e) {
      Log.e("ERROR: get_" + key + "()", e);
    }
    return result;
  }

  public static int get(Context context, String key, int... defaultValue) {
    // On any exception the result stays 0, whatever default was supplied.
    int result = 0;
    try {
      int defaultAux = defaultValue.length == 0 ? 0 : defaultValue[0];
      result = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).getInt(key, defaultAux);
    } catch (Exception e) {
      Log.e("ERROR: get_" + key + "()", e);
    }
    return result;
  }

  public static Boolean get(Context context, String key, Boolean... defaultValue) {
    Boolean result = false;
    try {
      Boolean defaultAux = defaultValue.length == 0 ? false : defaultValue[0];
      // Android's getBoolean throws ClassCastException when the key holds another type; that is
      // caught and false is returned.
      result = context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultAux);
    } catch (Exception e) {
      Log.e("ERROR: get_" + key + "()", e);
    }
    return result;
  }

  // SET

  public static void set(Context context, String key, String value) {
    try {
      // apply() updates the in-memory copy at once and writes to disk in the background, so a
      // later get sees the value but no success result exists.
      context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    } catch (Exception e) {
      Log.e("ERROR: set_" + key + "()", e);
    }
  }

  public static void set(Context context, String key, int value) {
    try {
      context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    } catch (Exception e) {
      Log.e("ERROR: set_" + key + "()", e);
    }
  }

  public static void set(Context context, String key, boolean value) {
    try {
      context.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    } catch (Exception e) {
      Log.e("ERROR: set_" + key + "()", e);
    }
  }
}

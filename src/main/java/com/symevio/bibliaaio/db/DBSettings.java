/*
 * Builds the DBConfig for each database the app opens: the main data file under two setups, the
 * devotional module, and the chosen bible, commentary and dictionary modules. Module configs take
 * their file name from a Modules list entry. That entry is picked by the position passed in or,
 * when none is passed, by the position stored in the NAVIGATOR singleton.
 */
package com.symevio.bibliaaio.db;

import android.content.Context;

import com.symevio.bibliaaio.Module;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.util.Util;
import com.symevio.dal.upgrade.DBConfig;

public class DBSettings {
    public static final String DATABASE_NAME = "data.db";
    public static final String DEVOTIONAL_DATABASE_NAME = "spurgeon.cmt";
    public static final String OLD_DATABASE_NAME = "biblia.db";

    /**
     * Versions handed to DBConfig: DataBaseVersion for the devotional module,
     * internalDataBaseVersion for the deprecated main config and bibleDbVersion for the current
     * one.
     */
    public static int DataBaseVersion = 6;
    public static int internalDataBaseVersion = 6;
    public static int bibleDbVersion = 2;

    public static DBConfig getDBConfigDeprecated(Context context) {
        // Uses the same file name as getDBConfig, but passes an empty string where getDBConfig
        // passes the files path, and has its own version and UpgradeInternalDB as listener.
        DBConfig dbConfig = new DBConfig(context, DATABASE_NAME, internalDataBaseVersion, "");
        dbConfig.setOnUpgradeListener(new UpgradeInternalDB());

        return dbConfig;
    }

    public static DBConfig getDBConfig(Context context)
    {
        DBConfig dbConfig = new DBConfig(context, DATABASE_NAME, bibleDbVersion, Util.getFilesAppPath(context));
        dbConfig.setOnUpgradeListener(new UpgradeDB());
        return dbConfig;
    }

    public static DBConfig getDevotionalDBConfig(Context context)
    {
        DBConfig dbConfig = new DBConfig(context, DEVOTIONAL_DATABASE_NAME, DataBaseVersion, Util.getModulesAppPath(context));
        return dbConfig;
    }

    public static DBConfig getBibleDBConfig(Context context, int... versionPos)
    {
        NAVIGATOR n = NAVIGATOR.getInstance(context);

        // Example: getBibleDBConfig(context, 2) ignores the navigator and uses bibles entry 2.
        // Arguments after the first are ignored.
        int version = versionPos.length > 0? versionPos[0] : n.getVersion();

        Module module = Modules.getInstance(context).getBibles().get(version);

        String dbName = module.getFileName();
        // Module files are opened at version 1 whichever module is chosen, and no upgrade listener
        // is set. The commentary and dictionary builders below work the same way.
        int dbVer = 1;

        DBConfig dbConfig = new DBConfig(context, dbName, dbVer, Util.getModulesAppPath(context));
        return dbConfig;
    }

    public static DBConfig getCommentaryBConfig(Context context, int... commentaryPos)
    {
        NAVIGATOR n = NAVIGATOR.getInstance(context);

        int version = commentaryPos.length > 0? commentaryPos[0] : n.getCommentary();

        Module module = Modules.getInstance(context).getCommentaries().get(version);

        String dbName = module.getFileName();
        int dbVer = 1;

        DBConfig dbConfig = new DBConfig(context, dbName, dbVer, Util.getModulesAppPath(context));
        return dbConfig;
    }

    public static DBConfig getDictionaryBConfig(Context context, int... dictionaryPos)
    {
        NAVIGATOR n = NAVIGATOR.getInstance(context);

        int version = dictionaryPos.length > 0? dictionaryPos[0] : n.getDictionary();

        Module module = Modules.getInstance(context).getDictionaries().get(version);

        String dbName = module.getFileName();
        int dbVer = 1;

        DBConfig dbConfig = new DBConfig(context, dbName, dbVer, Util.getModulesAppPath(context));
        return dbConfig;
    }
}

/*
 * Upgrade listener for the main database, set by DBSettings.getDBConfig. Each call first creates
 * any of the seven tables that are missing. Then, for an oldVersion below 2, it adds the newer
 * SEPARATOR and NAVIGATOR columns and clears HISTORIAL. Exceptions are logged rather than thrown.
 */
package com.symevio.bibliaaio.db;

import android.database.sqlite.SQLiteDatabase;

import com.symevio.dal.upgrade.UpgradeListener;
import com.symevio.log.Log;

public class UpgradeDB implements UpgradeListener {
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            String create1 = "CREATE TABLE IF NOT EXISTS BIBLIA (capitulo TEXT,id TEXT,libro TEXT,texto TEXT,versiculo TEXT);";
            String create2 = "CREATE TABLE IF NOT EXISTS HISTORIAL (HIS_ACTION TEXT,HIS_FECHA TEXT,HIS_ID TEXT,HIS_REFERENCIA TEXT,HIS_TEXTO TEXT);";
            String create3 = "CREATE TABLE IF NOT EXISTS METADATA (ID INTEGER, NAME TEXT, VALUE TEXT);";
            String create4 = "CREATE TABLE IF NOT EXISTS NAVIGATOR (VERSION TEXT,COMMENTARY TEXT,DICTIONARY TEXT,ID INTEGER,POSITION INTEGER,CHAPTER INTEGER,BOOK INTEGER, VERSE INTEGER DEFAULT 1);";
            String create5 = "CREATE TABLE IF NOT EXISTS SEPARATOR (SEP_BIB_VER TEXT,SEP_CAP TEXT,SEP_COD TEXT,SEP_COL TEXT,SEP_DAT TEXT,SEP_LAS_UPD TEXT,SEP_LIB TEXT,SEP_NOT TEXT,SEP_PHO_IME TEXT,SEP_POS TEXT,SEP_STA TEXT,SEP_SYN TEXT,SEP_TXT TEXT,SEP_USU_COD TEXT,SEP_VER TEXT,SEP_VER_END TEXT,UPDATED_TO_NAVIGATOR TEXT, START_SELECTION INTEGER DEFAULT 0, END_SELECTION INTEGER DEFAULT 0);";
            String create6 = "CREATE TABLE IF NOT EXISTS SETTINGS (ID INTEGER, NAME TEXT, VALUE TEXT);";
            String create7 = "CREATE TABLE IF NOT EXISTS SYNC (DATE TEXT,COUNT INTEGER,ID INTEGER);";

            // CREATE TABLE IF NOT EXISTS leaves existing tables unchanged, so these statements
            // only fill in missing tables on every upgrade. Older tables keep their columns and
            // are extended below.
            db.execSQL(create1);
            db.execSQL(create2);
            db.execSQL(create3);
            db.execSQL(create4);
            db.execSQL(create5);
            db.execSQL(create6);
            db.execSQL(create7);

            // Each ALTER sits in its own try because SQLite rejects adding a column that already
            // exists, as it does for tables just created above with the full column list. One
            // rejection must not stop the others.
            if (oldVersion < 2)
            {
                try {
                    String alter1 = "ALTER TABLE SEPARATOR ADD COLUMN UPDATED_TO_NAVIGATOR TEXT DEFAULT '0';";
                    db.execSQL(alter1);
                }
                catch (Exception ignore)
                {

                }

                // DELETE runs before the NAVIGATOR ALTER in the same try. HISTORIAL is cleared
                // even if the ALTER fails, but a failing DELETE skips the ALTER.
                try {
                    String alter1 = "DELETE FROM HISTORIAL";
                    db.execSQL(alter1);

                    String alter2 = "ALTER TABLE NAVIGATOR ADD COLUMN VERSE INTEGER DEFAULT 1;";
                    db.execSQL(alter2);
                }
                catch (Exception ignore)
                {

                }

                try {
                    String alter1 = "ALTER TABLE SEPARATOR ADD COLUMN START_SELECTION INTEGER DEFAULT 0;";
                    db.execSQL(alter1);
                }
                catch (Exception ignore)
                {

                }

                try {
                    String alter1 = "ALTER TABLE SEPARATOR ADD COLUMN END_SELECTION INTEGER DEFAULT 0;";
                    db.execSQL(alter1);
                }
                catch (Exception ignore)
                {

                }
            }
            // Reached only when every CREATE succeeded. A CREATE failure skips the version branch
            // and goes to the outer catch.
            Log.i("UpgradeDB.onUpgrade" + " newVersion:" + newVersion + ", oldVersion:" + oldVersion);
        }
        catch (Exception e)
        {
            Log.e("ERROR: UpgradeDB.onUpgrade: ver:" + newVersion, e);
        }
    }
}

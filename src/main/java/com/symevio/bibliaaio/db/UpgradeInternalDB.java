/*
 * Applies schema changes to the app's internal SQLite database when the UpgradeListener callback
 * fires. The three tables are created with IF NOT EXISTS on each call, then version-gated ALTER
 * and cleanup steps run according to oldVersion and newVersion. Any exception that escapes these
 * steps is logged and swallowed, so a failed upgrade is not passed back to the caller.
 */
package com.symevio.bibliaaio.db;

import android.database.sqlite.SQLiteDatabase;

import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.synchronizer.SyncStatus;
import com.symevio.dal.upgrade.UpgradeListener;
import com.symevio.log.Log;

public class UpgradeInternalDB implements UpgradeListener {

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {

            // IF NOT EXISTS turns these statements into no-ops for tables that already exist, so
            // they can run on every upgrade whatever the old version.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS HISTORIAL (" +
                    "HIS_ID TEXT, HIS_FECHA TEXT, HIS_ACTION TEXT, HIS_REFERENCIA TEXT, HIS_TEXTO TEXT);");

            // A SEPARATOR table created here already has SEP_LAS_UPD and UPDATED_TO_NAVIGATOR, so
            // the ALTER statements below can throw for it; their catches only log a warning.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS SEPARATOR ( " +
                            "SEP_COD TEXT, " +
                            "SEP_USU_COD TEXT, " +
                            "SEP_PHO_IME TEXT, " +
                            "SEP_LIB TEXT, " +
                            "SEP_CAP TEXT, " +
                            "SEP_VER TEXT, " +
                            "SEP_VER_END TEXT, " +
                            "SEP_POS TEXT, " +
                            "SEP_NOT TEXT, " +
                            "SEP_COL TEXT, " +
                            "SEP_DAT TEXT, " +
                            "SEP_BIB_VER TEXT, " +
                            "SEP_TXT TEXT, " +
                            "SEP_LAS_UPD TEXT, " +
                            "SEP_STA TEXT, " +
                            "SEP_SYN TEXT, " +
                            "UPDATED_TO_NAVIGATOR TEXT DEFAULT '0') ;"
                    );

            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS NAVIGATOR (" +
                            "ID INTEGER, " +
                            "BOOK INTEGER, " +
                            "CHAPTER INTEGER, " +
                            "POSITION INTEGER, " +
                            "VERSION TEXT, " +
                            "DICTIONARY TEXT, " +
                            "COMMENTARY TEXT);"
            );

            // Databases at version 4 or below may lack SEP_LAS_UPD. If the column is already
            // there, the ALTER throws and the catch lets the upgrade continue.
            if (oldVersion <= 4) {
                try {
                    db.execSQL("ALTER TABLE SEPARATOR ADD COLUMN SEP_LAS_UPD TEXT;");
                } catch(Exception e) {
                    Log.w("UpgradeInternalDB.Column SEPARATOR.SEP_LAS_UPD already exist");
                }
            }

            // Runs for any upgrade from below 6 to 6 or later.
            if (oldVersion < 6 && newVersion >= 6) {
                try {
                    //add column UPDATED_TO_NAVIGATOR to SEPARATOR table
                    db.execSQL("ALTER TABLE SEPARATOR ADD COLUMN UPDATED_TO_NAVIGATOR TEXT DEFAULT '0';");
                } catch(Exception e) {
                    Log.w("UpgradeInternalDB,Column SEPARATOR.UPDATED_TO_NAVIGATOR already exist");
                }
                // Sets '0' on every row, whether or not the ALTER above added the column, so all
                // existing separators start from the same value.
                db.execSQL("UPDATE SEPARATOR SET UPDATED_TO_NAVIGATOR = '0';");
                // Removes separators that are both synchronized and marked deleted. The enum
                // values are concatenated into the SQL as quoted string literals.
                db.execSQL(
                        "DELETE FROM SEPARATOR WHERE SEP_SYN = '" + SyncStatus.SYNCHRONIZED.getValue() + "' " +
                                "AND SEP_STA = '" + ItemStatus.DELETED.getValue() + "';"
                );
                // Empties the whole history table within this version-6 path.
                db.execSQL("DELETE FROM HISTORIAL");
            }

            Log.i("onUpgrade newVersion:" + newVersion + ", oldVersion:" + oldVersion);
        } catch (Exception e) {
            Log.e("ERROR: onUpgrade: ver:" + newVersion, e);
        }
    }
}

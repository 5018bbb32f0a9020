/*
 * Upgrade step for the synchronization database. onUpgrade creates the METADATA, HISTORIAL,
 * SEPARATOR and SYNC tables when missing. For databases below version 2 it also adds three
 * SEPARATOR columns. Failures are logged rather than thrown.
 */
package com.symevio.bibliaaio.db;

import android.database.sqlite.SQLiteDatabase;

import com.symevio.log.Log;
import com.symevio.dal.Upgradeable;

public class UpgradeSynchronizationDB implements Upgradeable {
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try{
            // IF NOT EXISTS makes each statement do nothing on a database that already has the
            // table, so the method can run from any old version.
            String sql = "CREATE TABLE IF NOT EXISTS METADATA (ID INTEGER, NAME TEXT, VALUE TEXT);";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS HISTORIAL (" +
                    "HIS_ID TEXT"+
                    ", HIS_FECHA TEXT"+
                    ", HIS_ACTION TEXT"+
                    ", HIS_REFERENCIA TEXT"+
                    ", HIS_TEXTO TEXT"+
                    ");";
            db.execSQL(sql);

            sql = "CREATE TABLE IF NOT EXISTS SEPARATOR" +
                    " ( SEP_COD TEXT" +
                    ", SEP_USU_COD TEXT" +
                    ", SEP_PHO_IME TEXT" +
                    ", SEP_LIB TEXT" +
                    ", SEP_CAP TEXT" +
                    ", SEP_VER TEXT" +
                    ", SEP_VER_END TEXT" +
                    ", SEP_POS TEXT" +
                    ", SEP_NOT TEXT" +
                    ", SEP_COL TEXT" +
                    ", SEP_DAT TEXT" +
                    ", SEP_BIB_VER TEXT" +
                    ", SEP_TXT TEXT" +
                    ", SEP_LAS_UPD TEXT" +
                    ", SEP_STA TEXT" +
                    ", SEP_SYN TEXT " +
                    ", UPDATED_TO_NAVIGATOR TEXT DEFAULT '0'" +
                    ", START_SELECTION INTEGER DEFAULT 0" +
                    ", END_SELECTION INTEGER DEFAULT 0" +
                    ");";
            db.execSQL(sql);

            // SYNC holds the counter that Synchronization.uploadFile reads by ID 1; this method
            // creates the table but inserts no row.
            sql = "CREATE TABLE IF NOT EXISTS SYNC ("+
                    "ID INTEGER"+
                    ", DATE TEXT"+
                    ", COUNT INTEGER"+
                    ");";
            db.execSQL(sql);

            // A SEPARATOR table created just above already has these columns, so SQLite rejects
            // the ALTER statements as duplicates. Each has its own try, so one failure does not
            // skip the others or the log line.
            if(oldVersion<2) {
                try {
                    sql = "ALTER TABLE SEPARATOR ADD COLUMN UPDATED_TO_NAVIGATOR TEXT DEFAULT '0';";
                    db.execSQL(sql);
                } catch (Exception e) {
                    Log.w("UpgradeSynchronizationDB.onUpgrade,1");
                }

                try {
                    sql = "ALTER TABLE SEPARATOR ADD COLUMN START_SELECTION INTEGER DEFAULT 0;";
                    db.execSQL(sql);
                } catch (Exception e) {
                    Log.e("UpgradeSynchronizationDB.onUpgrade,2", e);
                }

                try {
                    sql = "ALTER TABLE SEPARATOR ADD COLUMN END_SELECTION INTEGER DEFAULT 0;";
                    db.execSQL(sql);
                } catch (Exception e) {
                    Log.e("UpgradeSynchronizationDB.onUpgrade,3", e);
                }
            }
            Log.i("UpgradeSynchronizationDB.onUpgrade newVersion:"+ newVersion+", oldVersion:"+ oldVersion);
        } catch(Exception e){
            Log.e("ERROR: UpgradeSynchronizationDB.onUpgrade: ver:" + newVersion, e);
        }

    }
}

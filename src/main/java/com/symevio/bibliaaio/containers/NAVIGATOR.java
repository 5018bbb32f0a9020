/*
 * Persists the reader's place and module choices as a lazily loaded process-wide singleton.
 * getInstance reads the first stored row once and caches it, falling back to a default object.
 * Callers change the public fields and then call save, which writes that row back by its ID. The
 * index getters turn stored short names into positions in the Modules lists, so a module that has
 * gone away maps to position 0 instead of failing.
 */
package com.symevio.bibliaaio.containers;

import android.content.Context;

import com.symevio.bibliaaio.Module;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.dal.DBs;
import com.symevio.dal.Entity;
import com.symevio.dal.Field;
import com.symevio.dal.PrimaryKey;
import com.symevio.dal.Table;
import com.symevio.log.Log;

import java.util.ArrayList;

/**
 * The reading position (book, chapter, verse) and the chosen Bible, commentary and dictionary,
 * stored by short name in the single row of the NAVIGATOR table of data.db. A new instance holds
 * the defaults, all free modules: RV60, RV95, MINIBIO at 1 1:1.
 */
@Table
public class NAVIGATOR extends Entity {

    /**
     * Once set it is never replaced, so later changes to the table on disk are not seen until the
     * process restarts.
     */
    private static NAVIGATOR navigator;

    /**
     * The constructor sets 1, so saving a default instance updates or creates that one row;
     * DBOperations would auto-number only a 0.
     */
    @Field
    @PrimaryKey
    public long ID;

    @Field
    public int BOOK;

    @Field
    public int CHAPTER;

    @Field
    public int VERSE;

    @Field
    public int POSITION;

    @Field
    public String VERSION;

    @Field
    public String COMMENTARY;

    @Field
    public String DICTIONARY;

    private Context context;

    public NAVIGATOR() {
        ID = 1;
        BOOK = 1;
        CHAPTER = 1;
        VERSE = 1;
        VERSION = "RV60";
        COMMENTARY = "RV95";
        DICTIONARY = "MINIBIO";
    }

    /**
     * The shared instance, loaded once from data.db (first row), or the defaults when there is no
     * row or it cannot be read.
     */
    public static synchronized NAVIGATOR getInstance(Context context) {
        if (navigator == null) {
            NAVIGATOR loaded = null;
            try {
                ArrayList<NAVIGATOR> rows = DBs.getInstance().getDB(DBSettings.getDBConfig(context)).getAll(NAVIGATOR.class);
                // Only the first row is used; any further rows are ignored.
                loaded = rows.size() > 0 ? rows.get(0) : null;
            } catch (Exception e) {
                Log.e("NAVIGATOR.getInstance", e);
            }
            navigator = loaded != null ? loaded : new NAVIGATOR();
            // The application context is preferred so that the static instance does not keep an
            // Activity alive.
            navigator.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return navigator;
    }

    /**
     * Writes this position to data.db; a failure is only logged.
     */
    public void save() {
        try {
            DBs.getInstance().getDB(DBSettings.getDBConfig(context)).save(this);
        } catch (Exception e) {
            Log.e("NAVIGATOR.save", e);
        }
    }

    /**
     * Position of VERSION in Modules' bibles, 0 when it is not there.
     */
    public int getVersion() {
        return Modules.getInstance(context).getVersionPosition(VERSION);
    }

    /**
     * Position of COMMENTARY in Modules' commentaries, 0 when it is not there.
     */
    public int getCommentary() {
        return getPosition(Modules.getInstance(context).getCommentaries(), COMMENTARY);
    }

    /**
     * Position of DICTIONARY in Modules' dictionaries, 0 when it is not there.
     */
    public int getDictionary() {
        return getPosition(Modules.getInstance(context).getDictionaries(), DICTIONARY);
    }

    public String getVersionName() {
        return VERSION;
    }

    /**
     * Linear scan for the first module whose short name equals shortName exactly,
     * case-sensitively; modules without a short name are skipped. A missing name returns 0 and so
     * selects the first module. Example: for short names [A, B], "B" gives 1 and "C" gives 0.
     */
    private static int getPosition(ArrayList<Module> modules, String shortName) {
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getShortName() != null && modules.get(i).getShortName().equals(shortName)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "NAVIGATOR{" +
                "ID=" + ID +
                ", BOOK=" + BOOK +
                ", CHAPTER=" + CHAPTER +
                ", VERSE=" + VERSE +
                ", POSITION=" + POSITION +
                ", VERSION='" + VERSION + '\'' +
                ", COMMENTARY='" + COMMENTARY + '\'' +
                ", DICTIONARY='" + DICTIONARY + '\'' +
                '}';
    }
}

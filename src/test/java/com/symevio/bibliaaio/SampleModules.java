/*
 * Writes a fixed set of SQLite module files with made-up text for the UI tests to read. install
 * puts them straight into the modules folder. writeExpansionFile writes them to a cache folder and
 * zips them into an expansion file. Both go through write, which rebuilds every module from an
 * empty file, so calling either again leaves the same contents.
 */
package com.symevio.bibliaaio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Small SQLite modules with sample text of our own, as the expansion file carries them:
 * bibles rv60, tla (free) and kjv (limited), commentaries rv95 (free) and henry (limited),
 * dictionaries mini_bio (free) and nelson (limited), and the devotional spurgeon.cmt.
 */
public class SampleModules {
    /** Book, chapter, verse count: Genesis 1, 2 and 50, Exodus 1, Matthew 5, John 3, 1 John 3, Revelation 22. */
    static final int[][] CHAPTERS = {{1, 1, 3}, {1, 2, 2}, {1, 50, 2}, {2, 1, 2}, {40, 5, 3}, {43, 3, 16}, {62, 3, 16}, {66, 22, 2}};

    /**
     * verse() keeps the part of the file name before the dot, so "tla.bbl" puts "tla" into the
     * sample text.
     */
    static final String[] BIBLES = {"rv60.bbl", "tla.bbl", "kjv.bbl"};

    /** Text of a verse in a bible; Genesis 1:1 carries an accented word to search for. */
    static String verse(String bible, int book, int chapter, int verse) {
        // Genesis 1:1 and verse 1 of book 40 are the only texts containing "luz". Every other text
        // names its bible, book, chapter and verse, so it is unique within a bible;
        // verse("tla.bbl", 43, 3, 16) gives "Texto de ejemplo tla libro 43 capítulo 3 versículo
        // 16".
        if (book == 1 && chapter == 1 && verse == 1)
            return "Al comienzo Dios creó la luz y la separó de la sombra";
        if (book == 40 && verse == 1)
            return "Dichosos los que buscan la luz del reino";
        return "Texto de ejemplo " + bible.substring(0, bible.indexOf('.')) + " libro " + book + " capítulo " + chapter + " versículo " + verse;
    }

    /** Writes every module into the app's modules folder. */
    public static void install(Context context) {
        File folder = new File(context.getFilesDir(), "modules");
        folder.mkdirs();
        write(folder);
    }

    /** Writes the expansion file main.&lt;versionCode&gt;.&lt;package&gt;.obb into the app's obb folder. */
    public static File writeExpansionFile(Context context) throws Exception {
        File work = new File(context.getCacheDir(), "sample-modules");
        work.mkdirs();
        write(work);
        // The file name uses the versionCode the package manager reports for this package, so it
        // matches whatever version the test build has.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        File obb = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            // Entries are stored flat under the bare file name, so the archive holds the same
            // names that install writes.
            for (File module : work.listFiles()) {
                zip.putNextEntry(new ZipEntry(module.getName()));
                try (InputStream in = new FileInputStream(module)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
        return obb;
    }

    private static void write(File folder) {
        for (String bible : BIBLES) {
            SQLiteDatabase db = open(folder, bible);
            db.execSQL("CREATE TABLE Bible (Book INTEGER, Chapter INTEGER, Verse INTEGER, Scripture TEXT)");
            // Each bible gets every verse of every CHAPTERS row, 3+2+2+2+3+16+16+2 = 46 rows.
            for (int[] c : CHAPTERS)
                for (int v = 1; v <= c[2]; v++)
                    db.execSQL("INSERT INTO Bible VALUES (?, ?, ?, ?)", new Object[]{c[0], c[1], v, verse(bible, c[0], c[1], v)});
            db.close();
        }
        for (String commentary : new String[]{"rv95.cmt", "henry.cmt"}) {
            SQLiteDatabase db = commentaryTable(folder, commentary);
            String name = commentary.substring(0, commentary.indexOf('.'));
            // The columns are book, first and last chapter, first and last verse: this row covers
            // Genesis 1:1-2, and the John row covers 3:16 alone.
            db.execSQL("INSERT INTO Commentary VALUES (1, 1, 1, 1, 2, ?)", new Object[]{"Nota " + name + " sobre Génesis 1:1-2"});
            db.execSQL("INSERT INTO Commentary VALUES (1, 1, 1, 3, 3, ?)", new Object[]{"Nota " + name + " sobre Génesis 1:3"});
            db.execSQL("INSERT INTO Commentary VALUES (43, 3, 3, 16, 16, ?)", new Object[]{"Nota " + name + " sobre Juan 3:16"});
            db.close();
        }
        SQLiteDatabase devotional = commentaryTable(folder, "spurgeon.cmt");
        // All 1656 inserts commit together in one transaction rather than one by one.
        devotional.beginTransaction();
        for (int row = 1; row <= 1656; row++) {
            // Rows cycle through CHAPTERS starting at index 1. Row 1 uses Genesis 2 in both
            // chapter columns, row 8 wraps to Genesis 1, and every row spans verses 1 to 2.
            int[] c = CHAPTERS[row % CHAPTERS.length];
            devotional.execSQL("INSERT INTO Commentary VALUES (?, ?, ?, 1, 2, ?)", new Object[]{c[0], c[1], c[1], "Meditación del día " + row});
        }
        devotional.setTransactionSuccessful();
        devotional.endTransaction();
        devotional.close();
        for (String dictionary : new String[]{"mini_bio.dic", "nelson.dic"}) {
            SQLiteDatabase db = open(folder, dictionary);
            db.execSQL("CREATE TABLE Dictionary (Topic TEXT, Definition TEXT)");
            String name = dictionary.substring(0, dictionary.indexOf('.'));
            for (String topic : new String[]{"Abraham", "Éfeso", "Jerusalén", "Moisés"})
                db.execSQL("INSERT INTO Dictionary VALUES (?, ?)", new Object[]{topic, "{\\b " + topic + "} según " + name});
            db.close();
        }
    }

    private static SQLiteDatabase commentaryTable(File folder, String name) {
        SQLiteDatabase db = open(folder, name);
        db.execSQL("CREATE TABLE Commentary (Book INTEGER, ChapterBegin INTEGER, ChapterEnd INTEGER, VerseBegin INTEGER, VerseEnd INTEGER, Comments TEXT)");
        return db;
    }

    private static SQLiteDatabase open(File folder, String name) {
        File file = new File(folder, name);
        // Deleting first makes every run start from an empty file; otherwise CREATE TABLE would
        // fail on the table left by an earlier run.
        file.delete();
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }
}

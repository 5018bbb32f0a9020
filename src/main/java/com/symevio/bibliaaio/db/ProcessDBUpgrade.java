/*
 * verifySeparatorsForNavigator rebuilds each separator's book, chapter and position fields from
 * the reference on the last line of its text and saves it flagged for synchronization. It always
 * ends by reloading the Chapter singleton and resetting GoTo. updateSeparatorSelection recomputes
 * one separator's selection offsets within the chapter the Chapter singleton holds.
 */
package com.symevio.bibliaaio.db;

import android.content.Context;

import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.bibliaaio.synchronizer.ItemStatus;
import com.symevio.bibliaaio.synchronizer.SyncStatus;
import com.symevio.bibliaaio.util.Util;
import com.symevio.bibliaaio.util.VerseHelper;
import com.symevio.dal.DBs;
import com.symevio.log.Log;

public class ProcessDBUpgrade {

    public static void verifySeparatorsForNavigator(Context context)
    {
        // Holds the current separator so that the outer catch can name it.
        SEPARATOR sep_ = null;
        try {
            for (SEPARATOR sep : DBs.getInstance().getDB(DBSettings.getDBConfig(context)).getAll(SEPARATOR.class)) {
                sep_ = sep;

                try {
                    String fixText = VerseHelper.getSeparatorSubject(sep);

                    // A separator is left alone only when its subject is non-empty and its text
                    // already ends with it. All others are rebuilt from the reference.
                    if (sep.getSEP_TXT().endsWith(fixText) && !Util.isNullOrEmpty(fixText))
                    {
                        continue;
                    }

                    // The last line holds the reference: "[book] chapter:verse [version]"
                    String[] lines = sep.getSEP_TXT().split("\n");
                    String toFix = lines[lines.length - 1];

                    Log.i("FIXING: " + sep.toString());

                    String[] tmp = toFix.split(" ");

                    // Example: "1 John 2:3-5 [V]" gives four tokens, so book is "1 John", chapter
                    // 2, verse 3 (the range end is dropped) and version "V". With three tokens,
                    // the book is the single token before chapter:verse.
                    String book =  (tmp.length - 4 >= 0? tmp[tmp.length - 4] + " " : "") + tmp[tmp.length - 3];
                    int chapter = Integer.parseInt(tmp[tmp.length - 2].split(":")[0]);
                    int verse = Integer.parseInt(tmp[tmp.length - 2].split(":")[1].split("-")[0]);
                    String version = tmp[tmp.length - 1].replace("[","").replace("]","");
                    int bible = Modules.getInstance(context).getVersionPosition(version);

                    int libro_ = Books.namePosition(book);
                    int posicion_ = Chapter.getInstance(context).getVersePosition(bible, libro_, chapter, verse);

                    sep.SEP_LIB = String.valueOf(libro_);
                    sep.SEP_CAP = String.valueOf(chapter);
                    sep.SEP_POS = String.valueOf(posicion_);
                    sep.setSynchronizationStatus(SyncStatus.NO_SYNCHRONIZED.getValue());
                    sep.setItemStatus(ItemStatus.UPDATED.getValue());
                    sep.setSEP_LAS_UPD(String.valueOf(System.currentTimeMillis()));

                    sep.UPDATED_TO_NAVIGATOR = SyncStatus.SYNCHRONIZED.getValue();

                    DBs.getInstance().getDB(DBSettings.getDBConfig(context)).save(sep);

                    Log.i("FIXED: " + sep.toString());
                }
                catch (Exception e)
                {
                    // A bad reference only skips this separator, and the loop goes on to the next
                    // one.
                    Log.e("FAIL TO FIX: " + sep.toString(), e);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("verifySeparatorsForNavigator: " + sep_, e);
        }
        finally {
            // Runs after success and failure alike.
            Chapter.getInstance(context).load();
            GoTo.getInstance().setGoTo();
        }
    }

    public static void updateSeparatorSelection(SEPARATOR sep, Context context)
    {
        // The verse is fetched by number alone from the Chapter singleton's current chapter, and
        // SEP_VER must parse as an int. The number and a space are put in front of the scripture
        // to match how the chapter text is laid out.
        String text = sep.getSEP_VER() + " " + Chapter.getInstance(context).getVerseByVerse(Integer.parseInt(sep.getSEP_VER())).getScripture();
        text = new RTFParser(text).parseRtfText();
        String fullText = Chapter.getInstance(context).getAllVerses();
        fullText = new RTFParser(fullText).parseRtfText();

        // Both strings go through RTFParser, so the offsets refer to the parsed text. If the verse
        // is not found, indexOf gives -1 and the saved range runs from -1 to length - 1.
        int indexStart = fullText.indexOf(text);
        int indexEnd = indexStart + text.length();

        sep.setSTART_SELECTION(indexStart);
        sep.setEND_SELECTION(indexEnd);
        DBs.getInstance().getDB(DBSettings.getDBConfig(context)).save(sep);
    }

}

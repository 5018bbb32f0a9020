/*
 * Keeps the verses of one chapter in memory and reads other verses from the Bible databases. The
 * single instance loads the book, chapter and version held by NAVIGATOR when it is created. load,
 * reLoad, setVerses and getVersePosition each replace that cached list. Lookups by verse number
 * use a binary search, which relies on the list staying sorted by verse ascending, as the database
 * query orders it.
 */
package com.symevio.bibliaaio.singletons;

import android.content.Context;

import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.db.DBSettings;
import com.symevio.dal.DBs;
import com.symevio.dal.Options;
import com.symevio.dal.upgrade.DBConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Chapter {
   private ArrayList<VERSE> verses;
   private static Chapter chapter;
   private Context context;
   /**
    * Filled only by getAllVerses, so getVerseNumbers returns null until that has run.
    */
   private int[] verseNumbers;
   private NAVIGATOR navigator;
   public static Chapter getInstance(Context context) {
      if(chapter  == null) chapter = new Chapter(context);
      return chapter;
   }
   private Chapter(Context context) {
      this.context = context;
      load(false);
   }
   public ArrayList<VERSE> getVerses() {
      // When nothing is cached, this reloads from NAVIGATOR through the static instance.
      if(verses == null) chapter.load(false);
      return verses;
   }
   public String getAllVerses() {
      StringBuffer all = new StringBuffer();
      VERSE verse;
      verseNumbers = new int[getVerses().size()];
      for(int i = 0; i < verseNumbers.length; i++) {
         verse = getVerses().get(i);
         // Each verse is preceded by its number inside a {\cf77 n } group and followed by \@ and a
         // newline, in cached list order.
         all.append("{\\cf77 " + verse.getVerse() + " }");
         all.append(verse.getText()).append("\\@\n");
         verseNumbers[i] = verse.getVerse();
      }
      return all.append("\n\n").toString();
   }
   public int[] getVerseNumbers() {
      return verseNumbers;
   }
   public String getAllVersesInRange(int from, int to, boolean... withNumbers) {
      // Numbers are shown unless false is passed. Verses missing from the cached chapter are
      // skipped.
      boolean withVerseNumbers = (withNumbers.length > 0) ? withNumbers[0] : true;
      StringBuffer all = new StringBuffer();
      VERSE verse;
      while(from <= to) {
         verse = getVerseByVerse(from);
         if(verse != null) {
            if(withVerseNumbers) all.append("{\\cf77 " + verse.getVerse() + " }");
            all.append(verse.getText()).append("\\@\n");
         }
         from++;
      }
      
      // Blank lines are added only when the range ends at the verse count: for a 31-verse chapter,
      // 25 to 31 gets them and 25 to 30 does not.
      if(to == getVerses().size()) all.append("\n\n");      
      
      return all.toString();
   }
   public VERSE getVerse(int position) {
      return getVerses().get(position);
   }
   public VERSE getVerseByVerse(int verse) {
      int position = getPositionByVerse(verse, getVerses());
      return position >= 0 ? getVerses().get(position) : null;
   }
   public int getPositionByVerse(int verse, ArrayList<VERSE> verses) {
      ArrayList<VERSE> verseList = verses == null ? getVerses() : verses;
      VERSE lookItem = new VERSE();
      lookItem.setVerse(verse);
      // A verse number not in the list gives a negative result, which getVerseByVerse turns into
      // null.
      return Collections.binarySearch(verseList, lookItem, new VerseComparator());
   }
   public int getVersePosition(int version, int book, int chapter, int verse) {
      // Replaces the cached chapter with the requested one. A missing verse returns 0, the same as
      // the first verse.
      verses = getVerses(book, chapter, version);
      int position = 0;
      for(int i = 0; i < verses.size(); i++) {
         if(verses.get(i).getVerse() == verse) {
            position = i;
            break;
         }
      }
      return position;
   }
   public void setVerses(ArrayList<VERSE> verses) {
      if(verses != null) chapter.verses = verses;
   }
   public void load(boolean... clear) {
      // With no argument or false, this reloads from NAVIGATOR and stores it in navigator, which
      // size(book, chapter) later reads. With true, it leaves an empty list.
      if(clear.length == 0 || !clear[0]) {
         navigator = NAVIGATOR.getInstance(context);
         verses = getVerses(navigator.BOOK, navigator.CHAPTER, navigator.getVersion());
      } else {
         verses = new ArrayList<>();
      }
   }
   public void reLoad(int book, int chapter, int version) {
      verses = getVerses(book, chapter, version);
   }
   public ArrayList<VERSE> getVerses(int book, int chapter, int version) {
      Options options = new Options();
      DBConfig config = DBSettings.getBibleDBConfig(context, version);
      options.and("Book", book);
      options.and("Chapter", chapter);
      options.orderBy("Verse", true);
      options.distinct(true);
      return DBs.getInstance().getDB(config).getAll(VERSE.class, options);
   }
   public VERSE getVerse(int book, int chapter, int verse, String version) {
      // An unknown short name maps to position 0, the first Bible module.
      int versionPosition = Modules.getInstance(context).getVersionPosition(version);
      return getVerse(book, chapter, verse, versionPosition);
   }
   public VERSE getVerse(int book, int chapter, int verse, int versionPosition) {
      DBConfig config = DBSettings.getBibleDBConfig(context, versionPosition);
      Options options = new Options();
      options.and("Book", book);
      options.and("Chapter", chapter);
      options.and("Verse", verse);
      ArrayList<VERSE> verses = DBs.getInstance().getDB(config).getAll(VERSE.class, options);
      return verses.size() > 0 ? verses.get(0) : null;
   }
   public int size() {
      return getVerses().size();
   }
   public int size(int book, int chapter) {
      return getVerses(book, chapter, navigator.getVersion()).size();
   }
   
   class VerseComparator implements Comparator<VERSE> {
      @Override
      public int compare(VERSE obj1, VERSE obj2) { 
         return obj1.getVerse() - obj2.getVerse();
      } 
   }
}

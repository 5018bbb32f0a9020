/*
 * Static lookup tables for the 66 books of the Bible in Spanish, indexed by a 1-based book number.
 * The name, unaccented name, abbreviation and chapter count arrays are parallel, so position i in
 * each describes book i + 1, and any edit must keep them aligned. The accessors return the entry,
 * or outside 1 to 66 they log a warning and return an empty string or 0. namePosition maps text
 * back to a book number.
 */
package com.symevio.bibliaaio.singletons;

import com.symevio.bibliaaio.util.Util;
import com.symevio.log.Log;

public class Books {
   private static String names[] = {
      "Génesis", "Éxodo", "Levítico", "Números", "Deuteronomio", "Josué", "Jueces", "Rut", "1 Samuel", "2 Samuel", "1 Reyes", "2 Reyes", 
      "1 Crónicas", "2 Crónicas", "Esdras", "Nehemías", "Ester", "Job", "Salmos", "Proverbios", "Eclesiastés", "Cantares", 
      "Isaías", "Jeremías", "Lamentaciones", "Ezequiel", "Daniel", "Oseas", "Joel", "Amós", "Abdías", "Jonás", "Miqueas", 
      "Nahum", "Habacuc", "Sofonías", "Hageo", "Zacarías", "Malaquías", "Mateo", "Marcos", "Lucas", "Juan", "Hechos", 
      "Romanos", "1 Corintios", "2 Corintios", "Gálatas", "Efesios", "Filipenses", "Colosenses", "1 Tesalonicenses", 
      "2 Tesalonicenses", "1 Timoteo", "2 Timoteo", "Tito", "Filemón", "Hebreos", "Santiago", "1 Pedro", "2 Pedro", 
      "1 Juan", "2 Juan", "3 Juan", "Judas", "Apocalipsis"
   };
   /**
    * Same as names, except that the first letter of Éxodo is written unaccented.
    */
   private static String namesFirstLetterUnaccented[] = {
      "Génesis", "Exodo", "Levítico", "Números", "Deuteronomio", "Josué", "Jueces", "Rut", "1 Samuel", "2 Samuel", "1 Reyes", "2 Reyes", 
      "1 Crónicas", "2 Crónicas", "Esdras", "Nehemías", "Ester", "Job", "Salmos", "Proverbios", "Eclesiastés", "Cantares", 
      "Isaías", "Jeremías", "Lamentaciones", "Ezequiel", "Daniel", "Oseas", "Joel", "Amós", "Abdías", "Jonás", "Miqueas", 
      "Nahum", "Habacuc", "Sofonías", "Hageo", "Zacarías", "Malaquías", "Mateo", "Marcos", "Lucas", "Juan", "Hechos", 
      "Romanos", "1 Corintios", "2 Corintios", "Gálatas", "Efesios", "Filipenses", "Colosenses", "1 Tesalonicenses", 
      "2 Tesalonicenses", "1 Timoteo", "2 Timoteo", "Tito", "Filemón", "Hebreos", "Santiago", "1 Pedro", "2 Pedro", 
      "1 Juan", "2 Juan", "3 Juan", "Judas", "Apocalipsis"
   };
   private static String namesUnaccented[] = {
      "Genesis", "Exodo", "Levitico", "Numeros", "Deuteronomio", "Josue", "Jueces", "Rut", "1 Samuel", "2 Samuel", "1 Reyes", "2 Reyes", 
      "1 Cronicas", "2 Cronicas", "Esdras", "Nehemias", "Ester", "Job", "Salmos", "Proverbios", "Eclesiastes", "Cantares", 
      "Isaias", "Jeremias", "Lamentaciones", "Ezequiel", "Daniel", "Oseas", "Joel", "Amos", "Abdias", "Jonas", "Miqueas", 
      "Nahum", "Habacuc", "Sofonias", "Hageo", "Zacarias", "Malaquias", "Mateo", "Marcos", "Lucas", "Juan", "Hechos", 
      "Romanos", "1 Corintios", "2 Corintios", "Galatas", "Efesios", "Filipenses", "Colosenses", "1 Tesalonicenses", 
      "2 Tesalonicenses", "1 Timoteo", "2 Timoteo", "Tito", "Filemon", "Hebreos", "Santiago", "1 Pedro", "2 Pedro", 
      "1 Juan", "2 Juan", "3 Juan", "Judas", "Apocalipsis"
   };
   private static String abbreviations[] = {
      "Gn.", "Ex.", "Lv.", "Nm.", "Dt.", "Jos.", "Jue.", "Rt.", "1 S.", "2 S.", "1 R.", "2 R.", "1 Cr.", "2 Cr.", "Esd.", "Neh.", "Est.", "Job.", 
      "Sal.", "Pr.", "Ec.", "Cnt.", "Is.", "Jer.", "Lm.", "Ez.", "Dn.", "Os.", "Jl.", "Am.", "Abd.", "Jon.", "Mi.", "Nah.", "Hab.", "Sof.", "Hag.", 
      "Zac.", "Mal.", "Mt.", "Mr.", "Lc.", "Jn.", "Hch.", "Ro.", "1 Co.", "2 Co.", "Gá.", "Ef.", "Fil.", "Col.", "1 Ts.", "2 Ts.", "1 Ti.", "2 Ti.", 
      "Tit.", "Flm.", "He.", "Stg.", "1 P.", "2 P.", "1 Jn.", "2 Jn.", "3 Jn.", "Jud.", "Ap."
   };
   /**
    * Chapter counts per book, in the same order as names; Salmos, at index 18, has 150.
    */
   private static int chapterCount[] = {
      50, 40, 27, 36, 34, 24, 21, 4, 31, 24, 22, 25, 29, 36, 10, 13, 10, 42, 150, 31, 
      12, 8, 66, 52, 5, 48, 12, 14, 3, 9, 1, 4, 7, 3, 3, 3, 2, 14, 4, 28, 16, 24, 21, 
      28, 16, 16, 13, 6, 6, 4, 4, 5, 3, 6, 4, 3, 1, 13, 5, 5, 3, 5, 1, 1, 1, 22
   };
   /**
    * Takes a 1-based book number: 1 gives Génesis, 66 gives Apocalipsis, and 0 or 67 logs a
    * warning and returns an empty string.
    */
   public static String name(int book) {
      if(book - 1 >= 0 && book - 1 < 66) return Books.names[book - 1];
      else {
         Log.w("INVALID Book Books.name() :" + book);
         return "";
      }
   }
   /**
    * Returns the 1-based number of the book whose name matches, or 0 when nothing matches. The
    * optional flag defaults to false. When it is true and no exact match exists, text that begins
    * with a book name or an abbreviation is also accepted.
    */
   public static int namePosition(String name, boolean... withUnaccentForAbbreviation) {
      boolean unaccentForAbbreviations = (withUnaccentForAbbreviation.length == 0) ? false : withUnaccentForAbbreviation[0];
      int position = 0;
      for(int i = 0; i < names.length; i++) {
         // An exact match, ignoring case, of both strings after Util.deAccent; the first hit in
         // canon order wins.
         if(Util.deAccent(name).compareToIgnoreCase(Util.deAccent(names[i])) == 0) {
            position = i + 1;
            break;
         }
      }
      if(position == 0 && unaccentForAbbreviations) {
         for(int i = 0; i < names.length; i++) {
            // Spaces are removed from both sides, then the input must start with the whole book
            // name. So "1Juan3" skips "Juan" at index 42, matches "1 Juan" at index 61 and returns
            // 62. Books are tried in canon order and the first prefix wins.
            if(Util.deAccent(name).replaceAll(" ", "").startsWith(Util.deAccent(names[i]).replace(" ", ""))) {
               position = i + 1;
               break;
            }
         }
         if(position == 0) {
            for(int i = 0; i < names.length; i++) {
               // Abbreviations lose spaces and dots before the prefix test: "Jue." becomes "Jue",
               // so "Jue5" returns 7 once no full name has matched.
               if(Util.deAccent(name).replaceAll(" ", "").startsWith(Util.deAccent(abbreviations[i]).replace(" ", "").replace(".", ""))) {
                  return i + 1;
               }
            }
         }
      }
      return position;
   }
   public static String nameUnaccented(int book) {
      if(book - 1 >= 0 && book - 1 < 66) return Books.namesUnaccented[book - 1];
      else {
         Log.w("INVALID Book Books.nameUnaccented() :" + book);
         return "";
      }
   }
   public static String namesFirstLetterUnaccented(int book) {
      if(book - 1 >= 0 && book - 1 < 66) return Books.namesFirstLetterUnaccented[book - 1];
      else {
         Log.w("INVALID Book Books.namesFirstLetterUnaccented() :" + book);
         return "";
      }
   }
   public static String abbreviation(int book) {
      if(book - 1 >= 0 && book - 1 < 66) return Books.abbreviations[book - 1];
      else {
         Log.w("INVALID Book Books.abbreviation() :" + book);
         return "";
      }
   }
   public static int chapterCount(int book) {
      if(book - 1 >= 0 && book - 1 < 66) return Books.chapterCount[book - 1];
      else {
         Log.w("INVALID Book Books.chapterCount() :" + book);
         return 0;
      }
   }
   /**
    * Reads the array length, 66, while the accessors above use the literal 66 as their bound.
    */
   public static int size() {
      return Books.names.length;
   }
}

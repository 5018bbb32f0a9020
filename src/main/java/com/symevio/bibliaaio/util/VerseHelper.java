/*
 * Builds readable reference strings such as "Juan 3:16-18 [RV60] " from separator, navigator and
 * commentary records, using Books.name to turn a book number into a name. Only separator subjects
 * carry the version in brackets. The builders log errors and return whatever was appended before
 * the failure, so the result can be partial or empty.
 */
package com.symevio.bibliaaio.util;

import com.symevio.bibliaaio.containers.COMMENTARY;
import com.symevio.bibliaaio.containers.NAVIGATOR;
import com.symevio.bibliaaio.containers.SEPARATOR;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.log.Log;

public class VerseHelper {

  public static String getSeparatorSubject(SEPARATOR sep) {

    // The SEPARATOR fields are strings parsed outside any try block, so a non-numeric field throws
    // NumberFormatException to the caller.
    return getSubject(Integer.parseInt(sep.SEP_LIB), Integer.parseInt(sep.SEP_CAP),
        Integer.parseInt(sep.SEP_VER), Integer.parseInt(sep.SEP_VER_END), sep.SEP_BIB_VER);
  }

  public static String getNavigatorSubject(NAVIGATOR navigator) {
    String subject;
    StringBuffer rst = new StringBuffer();

    try {
      rst.append(Books.name(navigator.BOOK));
      rst.append(" ");
      rst.append(navigator.CHAPTER);
      rst.append(":");
      rst.append(navigator.VERSE);
    } catch (Exception e) {
      Log.e("AddSeparator.getCommentarySubject", e);
    }
    subject = rst.toString();

    return subject;
  }

  public static String getCommentarySubject(COMMENTARY com) {
    String subject;
    StringBuffer rst = new StringBuffer();

    try {
      String book = Books.name(com.Book);
      // A range suffix appears only when VerseEnd exceeds VerseBegin: 16 and 18 give "-18", while
      // an equal or smaller end is dropped.
      String verR = com.VerseEnd > com.VerseBegin ? "-" + com.VerseEnd : "";

      rst.append(book);
      rst.append(" ");
      rst.append(com.ChapterBegin);
      rst.append(":");
      rst.append(com.VerseBegin);
      rst.append(verR);
    } catch (Exception e) {
      Log.e("AddSeparator.getCommentarySubject", e); 
    }
    subject = rst.toString();

    return subject;
  }

  public static String getSubject(int lib, int cap, int ver, int ver_end, String sep_bib_ver) {
    String subject;
    StringBuffer rst = new StringBuffer();

    try {
      String book = Books.name(lib);
      String verR = ver_end > ver ? "-" + ver_end : "";
      rst.append(book);
      rst.append(" ");
      rst.append(cap);
      rst.append(":");
      rst.append(ver);
      rst.append(verR);
      rst.append(" ");
      rst.append("[");
      rst.append(sep_bib_ver);
      // The result always ends with a space after the closing bracket.
      rst.append("] ");
    }
    catch (Exception e) {
      Log.e("AddSeparator.getSeparatorSubject", e);
    }
    subject = rst.toString();
    return subject;
  }
}

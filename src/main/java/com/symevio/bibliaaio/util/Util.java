/*
 * Static helpers shared across the app: access checks built on the SharedPreferences wrapper and
 * the Modules singleton, storage path builders, asset and bitmap loading, a network check, text
 * normalisation, and parsing a typed verse reference into a VERSE. Access checks test isPRO, then
 * isRegistered, then a hard-coded list of module short names that stay open. Path helpers build on
 * getAppPath, so the modules and files directories sit under the app's internal files directory
 * and end with a slash.
 */
package com.symevio.bibliaaio.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Patterns;

import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.singletons.Books;
import com.symevio.bibliaaio.singletons.Chapter;
import com.symevio.bibliaaio.singletons.Modules;
import com.symevio.common.StringUtil;
import com.symevio.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Util {

  /**
   * Strips RTF markup through RTFParser; any failure is logged and yields an empty string.
   */
  public static String getversiculoSinFormato(String versiculo) {
    String rst = "";
    try {
      rst = new RTFParser(versiculo).parseRtfText();
    } catch (Exception e) {
      Log.e("getversiculoSinFormato", e);
    }
    return rst;
  }

  public static boolean isRegistered(Context ctx) {
    // Registration holds when the stored ACTIVATION_CODE equals the stored Google account name;
    // when no code is stored, the given default is compared instead.
    String activationCode = SharedPreferences.get(ctx.getApplicationContext(), SharedPreferences.ACTIVATION_CODE, new String[] { "123" });
    return activationCode.equals(Util.getRegisteredMail(ctx));
  }

  public static boolean isvalidMail(String mail, Context ctx) {
    // Needs both a well-formed address and an exact, case-sensitive match with the stored account
    // name.
    return (isValidEmail(mail) && mail.equals(getRegisteredMail(ctx)));
  }

  public static boolean isValidEmail(String target) {
    // Null or empty input is rejected before Android's EMAIL_ADDRESS pattern runs, and matches()
    // requires the whole string to fit it.
    return (!StringUtil.isNullOrEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target.toString())
        .matches());
  }

  public static String getRegisteredMail(Context ctx) {
    return SharedPreferences.get(ctx, SharedPreferences.GOOGLE_ACCOUNT_NAME, new String[] {""});
  }

  public static String md5(String s) throws Exception {
    // getBytes() encodes with the platform default charset before hashing.
    byte[] buf = s.getBytes();
    buf = java.security.MessageDigest.getInstance("MD5").digest(buf);
    StringBuffer buffer = new StringBuffer(buf.length);
    for (byte currentByte : buf) {
      // Masking gives 0..255 and values below 0x10 get a leading zero, so each byte becomes
      // exactly two lowercase hex digits (0x0A gives "0a") and the 16-byte digest becomes 32
      // characters.
      int b = (0xFF & currentByte);
      if (b < 0x10) {
        buffer.append("0" + Integer.toHexString(b));
      } else {
        buffer.append(Integer.toHexString(b));
      }
    }
    return buffer.toString();
  }

  public static String getBRAND() {
    return android.os.Build.BRAND;
  }

  public static String getMODEL() {
    return android.os.Build.MODEL;
  }

  public static boolean hasLimitationBiblia(Context ctx, int bibNumber) {
    // A Bible is limited only when the app is not PRO, the user is not registered, and its short
    // name is none of RV60, TLA, BLA or NTV; any one of these lifts the limit.
    return (!(isPRO() || isRegistered(ctx) || Modules.getInstance(ctx)
        .getBibles().get(bibNumber).shortName.equals("RV60")) && !Modules.getInstance(ctx)
        .getBibles().get(bibNumber).shortName.equals("TLA")) && !Modules.getInstance(ctx)
        .getBibles().get(bibNumber).shortName.equals("BLA") && !Modules.getInstance(ctx)
        .getBibles().get(bibNumber).shortName.equals("NTV");
  }

  public static boolean hasLimitationDiccionario(Context ctx, int dicNumber) {

    // Same rule for dictionaries: MINIBIO and CONCORDANCIA are never limited.
    return !(isPRO() || isRegistered(ctx) || Modules.getInstance(ctx).getDictionaries()
        .get(dicNumber).shortName.equals("MINIBIO")) && !Modules.getInstance(ctx).getDictionaries()
        .get(dicNumber).shortName.equals("CONCORDANCIA");
  }

  public static boolean hasLimitationComentario(Context ctx, int comNumber) {

    // Commentaries RV95, DV and SPURGEON are never limited; others are limited unless PRO or
    // registered.
    return !(isPRO() || isRegistered(ctx) || Modules.getInstance(ctx).getCommentaries()
        .get(comNumber).shortName.equals("RV95")) && !Modules.getInstance(ctx).getCommentaries()
        .get(comNumber).shortName.equals("DV") && !Modules.getInstance(ctx).getCommentaries()
        .get(comNumber).shortName.equals("SPURGEON");
  }

  public static boolean isPRO() {
    // Hard-coded false, so the limitation checks rest only on registration and module names.
    return false;
  }

  public static String getExtraObbFileName(Context ctx) {
      return "extraData.obb";
  }

  public static String getModulesAppPath(Context ctx) {
    return getAppPath(ctx) + "modules/";
  }

  public static String getFilesAppPath(Context ctx) {
    return getAppPath(ctx) + "files/";
  }

  public static String getAppPath(Context ctx) {
    // Internal files directory plus a trailing slash; getModulesAppPath and getFilesAppPath append
    // their subfolders to this.
    return ctx.getFilesDir() + "/";
  }

  public static String getDeprecatedFilesAppPath(Context ctx) {
    // Points at shared external storage under the app's package folder, apart from the internal
    // paths above.
    return Environment.getExternalStorageDirectory() + "/Android/data/com.symevio.bibliaaio/files/";
  }

  /* Expansion file */
  public static File getObbFile(Context ctx, String expansionFileName) {
    // Only builds the File in the app's OBB directory; it does not check that the file exists.
    return new File(ctx.getObbDir(), expansionFileName);
  }

  public static void copyFileFromAssets(Context ctx, String src, String dst) throws Exception {

    InputStream in = null;
    OutputStream out = null;
    try {
      boolean exists = false;
      // Only top-level asset names are listed and compared ignoring case, but open below uses src
      // exactly as given.
      String[] assets = ctx.getAssets().list("");
      for (String asset : assets) {
        if (asset.toUpperCase().equals(src.toUpperCase())) {
          exists = true;
        }
      }

      // When no asset matches, nothing is copied and no error is raised, so dst may not exist
      // afterwards.
      if (exists) {
        in = ctx.getAssets().open(src);
        out = new FileOutputStream(new File(dst));

        // copy file to directory
        byte[] buffer = new byte[1024];
        int read = 0;
        // Copies in 1 KB chunks until read returns -1; writing only the count read keeps a short
        // final chunk from being padded.
        while ((read = in.read(buffer, 0, buffer.length)) != -1) {
          out.write(buffer, 0, read);
        }
      }
    } catch (Exception e) {
      Log.e("ERROR: copyFile", e);
      e.printStackTrace();
      // The error is logged and rethrown, and the finally block still closes both streams,
      // ignoring close failures.
      throw e;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static boolean netCheckin(Context ctx) {
    try {
      ConnectivityManager cm = (ConnectivityManager) ctx
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = cm.getActiveNetworkInfo();
      // True only when an active network exists and reports both connected and available; any
      // exception counts as offline.
      if (networkInfo != null && networkInfo.isConnected()) {
        if (networkInfo.isAvailable()) {
          return true;
        }
      }
    } catch (Exception e) {}
    return false;
  }

  public static boolean isNullOrEmpty(String string) {
    // Whitespace-only strings and the text "null" after trimming count as empty, so "  null "
    // returns true.
    return (string == null || string.trim().equals("null") || !(string.trim().length() > 0));
  }

  public static String deAccent(String str) {

    // NFD splits an accented letter into base letter plus combining mark, and the pattern deletes
    // the marks: "Génesis" becomes "Genesis".
    String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
    Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    return pattern.matcher(nfdNormalizedString).replaceAll("");
  }

  public static File getExternalFilesDir(Context ctx) {
    return ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
  }

  public static Bitmap getBitmapFromSdCard(Context ctx, String filePath) {
    Bitmap bitmap;
    String pictureSdCardDirectory = getExternalFilesDir(ctx).getAbsolutePath() + "/";
    // The path is resolved under the app's external Pictures directory; decodeFile returns null
    // when the file is missing or cannot be decoded.
    bitmap = BitmapFactory.decodeFile(pictureSdCardDirectory + filePath);
    return bitmap;
  }

  public static Bitmap getBitmapFromAsset(String strName, Context ctx) throws IOException {
    AssetManager assetManager = ctx.getAssets();
    // A missing asset makes open throw IOException, which passes to the caller.
    InputStream istr = assetManager.open(strName);
    Bitmap bitmap = BitmapFactory.decodeStream(istr);
    istr.close();
    return bitmap;
  }

  public static VERSE getVerseByText(String text, Context ctx) {
    VERSE verse = null;
    String bible = "RV60";
    String chapter = "";
    String verseStr = "";
    String book = "";

    text = text.trim();
    // All spaces are removed, so "1 Juan 3:16 [NTV]" becomes "1Juan3:16[NTV]" before parsing.
    text = text.replaceAll(" ", "");
    // A bracketed suffix picks the version, else RV60 stays: "1Juan3:16[NTV]" gives bible "NTV"
    // and text "1Juan3:16". A bracket at index 0 is ignored.
    if (text.indexOf("[") > 0) {
      bible = text.substring(text.indexOf("[") + 1);
      bible = bible.replace("]", "");
      text = text.substring(0, text.indexOf("["));
    }

    if (text.indexOf(":") > 0) {
      // Determinar capitulo
      for (int i = 1; i <= 3; i++) {
        try {
          chapter = Integer.parseInt("" + text.toCharArray()[text.indexOf(":") - i]) + chapter;
        } catch (Exception e) {
          break;
        }
      }

      // Determinar versiculo
      for (int i = 1; i <= 3; i++) {
        try {

          verseStr = verseStr + Integer.parseInt("" + text.toCharArray()[text.indexOf(":") + i]);
        } catch (Exception e) {
          break;
        }
      }

      // Determinar nombre del libro
      if (chapter.length() > 0 && verseStr.length() > 0) {

        // A leading 1, 2 or 3 becomes a separate token followed by a space, so the book text
        // becomes "1 Juan".
        if (text.startsWith("1") || text.startsWith("2") || text.startsWith("3")) {
          book = book.concat(text.substring(0, 1)).concat(" ");
          text = text.substring(1, text.length());
        }

        // indexOf is recomputed on the shortened text: "Juan3:16" has the colon at 5, minus one
        // chapter digit gives "Juan".
        book = book.concat(text.substring(0, text.indexOf(":") - chapter.length()));
      } else {
        // A colon without digits on both sides names no verse.
        return verse;
      }

      // chapter holds only digits here, so parseInt succeeds; the whole chapter is loaded for that
      // book and version.
      ArrayList<VERSE> verses = Chapter.getInstance(ctx).getVerses(Books.namePosition(book, true),
          Integer.parseInt(chapter), Modules.getInstance(ctx).getVersionPosition(bible));

      Log.i("" + verseStr.length());
      int versNumber = Integer.parseInt(verseStr);
      // Picks the first verse numbered at least the one asked for, or the last verse if none is:
      // asking for 40 in a 36-verse chapter returns verse 36. An empty chapter leaves null.
      if (verses.size() > 0) {
        for (int i = 0; i < verses.size(); i++) {
          if (verses.get(i).getVerse() >= versNumber || i == verses.size() - 1) {
            verse = verses.get(i);
            break;
          }
        }
      }
    }
    // Null when there is no colon past the first character, no digits on both sides of it, or no
    // verses in the chapter.
    return verse;
  }
  
  public static int getInteger(int prodInt, int betaInt) {
    return prodInt;
  }
}

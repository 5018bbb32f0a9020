/*
 * Parses and formats dates with SimpleDateFormat. On any exception it logs and returns null, so
 * callers must handle null. Formatting defaults to the Spanish (Spain) locale, which puts month
 * names in Spanish.
 */
package com.symevio.bibliaaio.util;

import com.symevio.log.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatDate {

    /**
     * Long Spanish date such as "05 de marzo de 2024", with literal "de" parts quoted.
     */
    public static String ES_FORMAT = "dd 'de' MMMM 'de' yyyy";
    /**
     * Has no zone designator, so text is read and written in the default time zone.
     */
    public static String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";


    /**
     * Parsing uses the device's default locale, so Spanish month names in ES_FORMAT parse only
     * when that locale matches.
     */
    public static Date getDate(String date, String format) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date);
        }
        catch (Exception exc)
        {
            Log.e("FormatDate.getDate", exc);
            return null;
        }
    }

    public static String format(Date date, String format) {

        return format(date, format, new Locale("es", "ES"));
    }

    public static String format(Date date, String format, Locale locale) {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
            // A null date throws inside format, which is caught and turned into a null result.
            return sdf.format(date);
        }
        catch (Exception exc)
        {
            Log.e("FormatDate.format", exc);
            return null;
        }
    }
}

/*
 * Static helpers that convert between text and Date; each call builds its own SimpleDateFormat, so
 * no formatter is shared.
 */
package com.symevio.dal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting with SimpleDateFormat patterns, in Locale.US so digits stay ASCII.
 */
public class HelperDate {

	/**
	 * Returns null when text is null or does not match the format.
	 */
	public static Date getDateFromFormat(String text, String format) {
		if (text == null) {
			return null;
		}
		try {
			// DateFormat.parse(String) may stop before the end of the text, so trailing characters
			// after a matching prefix still give a Date.
			return new SimpleDateFormat(format, Locale.US).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getDateWithFormat(Date date, String format) {
		return new SimpleDateFormat(format, Locale.US).format(date);
	}
}

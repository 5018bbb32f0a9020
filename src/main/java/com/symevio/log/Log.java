/*
 * Every level method funnels into write. write builds one text from the message plus an optional
 * stack trace, prints it to logcat at the chosen priority, then hands the same text to
 * LogConfiguration.append for the optional daily file.
 */
package com.symevio.log;

import com.symevio.log.configuration.LogConfiguration;

/**
 * Static logging over android.util.Log under one fixed tag; with logs enabled in LogConfiguration
 * each line also goes to today's log file.
 */
public class Log {
	private static final String TAG = "Reader";

	public static void v(String message) {
		write(android.util.Log.VERBOSE, message, null);
	}

	public static void i(String message) {
		write(android.util.Log.INFO, message, null);
	}

	public static void w(String message) {
		write(android.util.Log.WARN, message, null);
	}

	public static void w(String message, Throwable throwable) {
		write(android.util.Log.WARN, message, throwable);
	}

	/**
	 * Logs a label and its value on one line, e.g. w("countryCode:", "ES") gives "countryCode: ES".
	 */
	public static void w(String label, String value) {
		write(android.util.Log.WARN, label + " " + value, null);
	}

	public static void e(String message) {
		write(android.util.Log.ERROR, message, null);
	}

	public static void e(String message, Throwable throwable) {
		write(android.util.Log.ERROR, message, throwable);
	}

	/**
	 * A null message is logged as "null" (android.util.Log rejects it); the throwable's stack
	 * trace follows the message.
	 */
	private static void write(int priority, String message, Throwable throwable) {
		// For example, e(null, ex) logs "null", then a newline and ex's stack trace.
		String text = String.valueOf(message);
		if (throwable != null) {
			text += '\n' + android.util.Log.getStackTraceString(throwable);
		}
		android.util.Log.println(priority, TAG, text);
		// Runs after logcat, so the file gets exactly the text logcat got; append returns quietly
		// when file logging is off or LogConfiguration was never created.
		LogConfiguration.append(text);
	}
}

/*
 * Helpers for the reading screen. They copy text to the clipboard, open a share chooser, and read
 * text and colour settings through SharedPreferences with resource-based defaults. They also list
 * verse numbers of the current Chapter singleton and convert dp to pixels.
 */
package com.symevio.bibliaaio.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.symevio.bibliaaio.R;
import com.symevio.bibliaaio.containers.VERSE;
import com.symevio.bibliaaio.singletons.Chapter;

import java.util.ArrayList;

public class ReaderHelper {

    /**
     * The label is the clip's user-visible description, and value is the copied plain text.
     */
    public static void addToClipboard(Context context, String value, String label) {

        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData
                .newPlainText(label,value);
        clipboardManager.setPrimaryClip(clip);
    }

    public static void share(Context context, String text, String subject)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The chooser lets the user pick the target app. NEW_TASK is needed because context may
        // not be an Activity.
        Intent shareIntent = Intent.createChooser(sendIntent, "Share using");
        if (shareIntent != null)
        {
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(shareIntent);
        }
    }

    public static int getColorFromResource(int color, Context context) {
        // A null theme resolves the colour without theme attributes.
        return ResourcesCompat.getColor(context.getResources(), color, null);
    }

    public static int getDefaultSelectionColor(Context context) {
        return ReaderHelper.getColorFromResource(R.color.marker_7, context);
    }

    public static int getSelectionColor(Context context) {
        // The selection colour is stored under the SEPARATOR_COLOR key.
        return SharedPreferences.get(context, Preferences.SEPARATOR_COLOR, getDefaultSelectionColor(context));
    }

    public static int getDefaultBackgroundColor(Context context, boolean isDarkThema) {
        if (isDarkThema)
            return ReaderHelper.getColorFromResource(R.color.black, context);
        else
            return ReaderHelper.getColorFromResource(R.color.white, context);
    }

    public static int getBackgroundColor(Context context) {
        // The fallback is the light-theme colour (white) whatever theme is active.
        return SharedPreferences.get(context, Preferences.BACKGROUND_COLOR, getDefaultBackgroundColor(context, false));
    }

    public static ArrayList<String> getVersesNumbers(Context context)
    {
        ArrayList<String> listVerseNumber = new ArrayList<String>();
        Chapter chapter = Chapter.getInstance(context);
        for (VERSE verse : chapter.getVerses())
        {
            // Each number gets a trailing space, e.g. verse 3 becomes "3 ", in the order getVerses
            // returns.
            listVerseNumber.add(String.valueOf(verse.getVerse()) + " ");
        }
        return listVerseNumber;
    }

    public static int getDefaultTextColor(Context context) {
        return ReaderHelper.getColorFromResource(R.color.text_color, context);
    }

    public static int getTextColor(Context context) {
        return SharedPreferences.get(context, Preferences.TEXT_COLOR, getDefaultTextColor(context));
    }

    public static int getDefaultVerseColor(Context context) {
        return ReaderHelper.getColorFromResource(R.color.verse_color, context);
    }

    public static int getVerseColor(Context context) {
        return SharedPreferences.get(context, Preferences.VERSE_COLOR, getDefaultVerseColor(context));
    }

    public static int getDefaultTextSize(Context context)
    {
        // A fixed 22. The context is not used.
        return 22;
    }

    public static int getTextSize(Context context)
    {
        return SharedPreferences.get(context, Preferences.TEXT_SIZE, getDefaultTextSize(context));
    }

    /**
     * The parameter is treated as dp units, not dots per inch.
     */
    public static int dpiToPixels(int dpi, Context context)
    {
        //Returns the value in pixels of a dpi size
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Multiplies by display density, then the cast truncates: 16 dp at density 1.5 is 24 px,
        // and 15 dp at 1.33 is 19.95, giving 19.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, metrics);
        return (int) px;
    }
}

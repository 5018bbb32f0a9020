/*
 * Opens Settings from the Menu tile and checks that each control reaches both its preview and its
 * stored preference. The controls are the background colour picker, the text-size bar, reset, the
 * reminder time and its alarm, and the checkboxes, including the theme switch that reopens the
 * screen. pref() returns -1 for a key that is not stored, so -1 in an assertion means "not yet
 * written". The reader is built again under each theme to check that its text stays readable
 * against its background.
 */
package com.symevio.bibliaaio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.symevio.bibliaaio.util.SharedPreferences;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    @Rule
    public final TestRule settles = AppRun.settles();

    /** Settings as the user opens it from the menu, with the sample modules installed. */
    private static Settings open() {
        // The sample modules are installed here because the reader and the previews need text.
        SampleModules.install(AppRun.app());
        Robolectric.buildActivity(Menu.class).setup().get().findViewById(R.id.settings).performClick();
        return AppRun.next(Settings.class).get();
    }

    /** A finger on the bar at x: the given touch actions. */
    private static void touch(View bar, float x, int... actions) {
        // Every event gets the same timestamp and lands on the bar's vertical middle, at the given
        // x.
        long now = SystemClock.uptimeMillis();
        for (int action : actions)
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0));
    }

    /**
     * Searches depth-first, and a later match replaces an earlier one, so the last SeekBar in tree
     * order wins. Returns null if there is none.
     */
    private static SeekBar lastSeekBar(View view) {
        if (view instanceof SeekBar)
            return (SeekBar) view;
        SeekBar found = null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar bar = lastSeekBar(((ViewGroup) view).getChildAt(i));
            found = bar != null ? bar : found;
        }
        return found;
    }

    private static int color(android.app.Activity activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /** The reader's text colour against its background, as a contrast ratio. */
    private static double readerContrast() {
        Bible bible = Robolectric.buildActivity(Bible.class).setup().get();
        AppRun.waitFor(() -> AppRun.text(bible).length() > 0);
        // Each relative luminance gets 0.05 added, and the lighter value is divided by the darker.
        // Black on white gives 1.05 / 0.05 = 21, and equal colours give 1.
        double text = Color.luminance(((TextView) bible.findViewById(R.id.main_text)).getCurrentTextColor()) + 0.05;
        double back = Color.luminance(color(bible, R.id.relativeLayoutMain)) + 0.05;
        return Math.max(text, back) / Math.min(text, back);
    }

    private static int pref(String key) {
        // -1 is the default, so it stands for a key that was never written.
        return SharedPreferences.get(AppRun.app(), key, -1);
    }

    @Test
    public void colourPickAndSizeReachThePreviewAndThePreference() {
        Settings settings = open();
        settings.findViewById(R.id.imageViewBackground).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // brightness to zero: white becomes black
        touch(lastSeekBar(dialog.getWindow().getDecorView()), 0, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> !dialog.isShowing());
        // The choice is stored, and both the preview and the layout behind it turn black.
        assertEquals(Color.BLACK, pref("background_color"));
        assertEquals(Color.BLACK, color(settings, R.id.preview));
        assertEquals(Color.BLACK, color(settings, R.id.RelativeLayout4));

        SeekBar size = settings.findViewById(R.id.seekBarSize);
        touch(size, 0, MotionEvent.ACTION_DOWN);
        // Dragging from 0 to the full width takes the bar to its maximum, which the preview shows
        // as 50 before the finger is lifted.
        touch(size, size.getWidth(), MotionEvent.ACTION_MOVE);
        assertEquals(50f, ((android.widget.TextView) settings.findViewById(R.id.preview_text)).getTextSize(), 0.01);
        // Nothing is stored while the finger is still down.
        assertEquals(-1, pref("size_text"));
        touch(size, size.getWidth(), MotionEvent.ACTION_UP);
        // Lifting the finger writes the size.
        assertEquals(50, pref("size_text"));
    }

    @Test
    public void resetRestoresTheDefaults() {
        Settings settings = open();
        // Non-default values for several keys, so reset has something to restore.
        SharedPreferences.set(settings, "size_text", 40);
        SharedPreferences.set(settings, "text_color", Color.RED);
        SharedPreferences.set(settings, "hour", 7);
        SharedPreferences.set(settings, "devotional", false);
        SharedPreferences.set(settings, "dark_theme", true);
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        // Colours are written back at once, and the dark theme is turned off.
        assertEquals(0xff767676, pref("text_color"));
        assertEquals(Color.WHITE, pref("background_color"));
        assertFalse(SharedPreferences.get(settings, "dark_theme", true));
        assertTrue(settings.isFinishing());
        // Reset closes the screen and opens a fresh Settings. It shows size 22, the devotional box
        // ticked and hour 10.
        Settings again = AppRun.next(Settings.class).get();
        assertEquals(22, ((SeekBar) again.findViewById(R.id.seekBarSize)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox1)).isChecked());
        assertEquals(10, (int) ((TimePicker) again.findViewById(R.id.timePicker1)).getCurrentHour());
    }

    @Test
    public void reminderTimeChangeReArmsTheAlarmAtThatTime() {
        Settings settings = open();
        TimePicker picker = settings.findViewById(R.id.timePicker1);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        // Setting the hour alone stores nothing yet; the hour is written together with the minute.
        assertEquals(-1, pref("hour"));
        AppRun.waitFor(() -> pref("minute") == 30);
        assertEquals(7, pref("hour"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        // Picks the alarm with request code 235 among the scheduled ones and reads when it fires.
        long at = alarms.getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getRequestCode() == 235)
                .findFirst().get().triggerAtTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(at);
        assertEquals(7, calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, calendar.get(Calendar.MINUTE));
        // The alarm is the next 7:30, strictly in the future and at most one day ahead.
        assertTrue(at > System.currentTimeMillis() && at <= System.currentTimeMillis() + 86400000L);
    }

    @Test
    public void checkBoxesStoreTheChoiceAndTheThemeReopensSettings() {
        Settings settings = open();
        assertEquals(View.GONE, settings.findViewById(R.id.buttonPrivacy).getVisibility());
        // Unticking the first box stores devotional false and disables the time picker.
        settings.findViewById(R.id.checkBox1).performClick();
        assertFalse(SharedPreferences.get(settings, "devotional", true));
        assertFalse(settings.findViewById(R.id.timePicker1).isEnabled());
        settings.findViewById(R.id.checkBox2).performClick();
        assertFalse(SharedPreferences.get(settings, "light", true));
        // Toggling the theme finishes this screen and opens a new one in the dark theme.
        settings.findViewById(R.id.checkBoxTheme).performClick();
        assertTrue(settings.isFinishing());
        Settings dark = AppRun.next(Settings.class).get();
        assertEquals(Color.BLACK, color(dark, R.id.preview));
        assertTrue(((CheckBox) dark.findViewById(R.id.checkBoxTheme)).isChecked());
        // The devotional choice survives the switch, so the picker stays disabled.
        assertFalse(dark.findViewById(R.id.timePicker1).isEnabled());
        // The reader's text must stay at a contrast of at least 4.5 in the dark theme, and again
        // after switching back.
        assertTrue(readerContrast() >= 4.5);
        dark.findViewById(R.id.checkBoxTheme).performClick();
        AppRun.next(Settings.class);
        assertTrue(readerContrast() >= 4.5);
    }
}

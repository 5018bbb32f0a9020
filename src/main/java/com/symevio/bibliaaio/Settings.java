/*
 * Settings screen that loads stored reader preferences (colors, text size, dark theme, screen
 * light, daily-reading alarm time, logs) into widgets and writes each change straight back to
 * SharedPreferences. onCreate binds the views, seeds each widget from its preference key or the
 * DEFAULT_ values, and then attaches listeners. Listeners persist their value, redraw the RTF
 * preview through loadPreview and count a click through addClickForSettings. A time change arms
 * timerTimeout with task 1; executeTask(1) turns that into a SAVE_ALARM message, whose handler
 * stores the time and reschedules the alarm. A theme change and reset() both restart the activity
 * so onCreate rereads every preference.
 */
package com.symevio.bibliaaio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.symevio.bibliaaio.ads.ConsentMessage;
import com.symevio.bibliaaio.color.AmbilWarnaDialog;
import com.symevio.bibliaaio.rtf.RTFParser;
import com.symevio.bibliaaio.rtf.RTFTextViewHelper;
import com.symevio.bibliaaio.singletons.GoTo;
import com.symevio.bibliaaio.singletons.TemporaryClicks;
import com.symevio.bibliaaio.textviewer.ResponsiveScrollView;
import com.symevio.bibliaaio.textviewer.SelectableTextView;
import com.symevio.bibliaaio.util.AlarmHelper;
import com.symevio.bibliaaio.util.ReaderHelper;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.log.configuration.LogConfiguration;
import com.symevio.log.services.MoveLogsJobIntentService;

public class Settings extends ActivityBase {

    //region Members

    private static final int SAVE_ALARM = 1;

    /**
     * Fallbacks used when a key is unset on load and written back by reset(). reset() also passes
     * DEFAULT_THEME to choose the default background, so the stored color matches the stored
     * theme.
     */
    private static boolean DEFAULT_THEME = false;
    private static boolean DEFAULT_LIGHT = true;
    private static boolean DEFAULT_DEVOTIONAL = true;
    private static boolean DEFAULT_LOGS = false;
    /**
     * With the 24-hour picker this gives a default alarm time of 10:00.
     */
    private static int DEFAULT_HOUR = 10;
    private static int DEFAULT_MINUTE = 0;

    private TimePicker timePicker;
    private RelativeLayout relativeLayoutBack;
    private RelativeLayout relativeLayoutTextColor;
    private RelativeLayout relativeLayoutVerseColor;
    private RelativeLayout preview;
    private CheckBox checkBoxDailyReading;
    private CheckBox checkBoxLight;
    private CheckBox checkBoxLogs;
    private SelectableTextView previewText;
    /**
     * Parsed once in onCreate and reused by every loadPreview call.
     */
    private RTFParser parser;
    private ImageView imageViewBackground;
    private ImageView imageViewTextColor;
    private ImageView imageViewVerseColor;
    private SeekBar seekBarSize;
    private CheckBox checkBoxTheme;

    private ResponsiveScrollView scrollView;
    private Button buttonPrivacy;

    //endregion

    //region Event Handlers

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.initialize(R.layout.settings, R.string.settings, R.id.toolbar_settings, R.menu.menu_settings);

        setInterstitialEnabled(true);
        setBannerEnabled(true);
        setParentClass(Menu.class);
        // Seeds the click count from TemporaryClicks, so clicks counted before a theme change or
        // reset() restart carry over into the new instance.
        this.setClickEvents(TemporaryClicks.getInstance().getClicks());

        timePicker = findViewById(R.id.timePicker1);
        relativeLayoutBack = findViewById(R.id.RelativeLayout4);
        relativeLayoutTextColor = findViewById(R.id.RelativeLayout5);
        relativeLayoutVerseColor = findViewById(R.id.RelativeLayout6);
        preview = findViewById(R.id.preview);
        checkBoxDailyReading = findViewById(R.id.checkBox1);
        checkBoxLogs = findViewById(R.id.checkBoxLogs);
        checkBoxLight = findViewById(R.id.checkBox2);
        checkBoxTheme = findViewById(R.id.checkBoxTheme);
        previewText = findViewById(R.id.preview_text);
        imageViewBackground = findViewById(R.id.imageViewBackground);
        imageViewTextColor = findViewById(R.id.imageViewTextColor);
        imageViewVerseColor = findViewById(R.id.imageViewVerseColor);
        seekBarSize = findViewById(R.id.seekBarSize);
        buttonPrivacy = findViewById(R.id.buttonPrivacy);

        buttonPrivacy.setOnClickListener(getButtonPrivacyClickListener());
        // The privacy button appears only when the consent helper reports that privacy options are
        // required.
        buttonPrivacy.setVisibility(ConsentMessage.getInstance(this).isPrivacyOptionsRequired() ?
                View.VISIBLE : View.GONE);

        // The "hour", "minute" and "devotional" keys must match the ones written in handleMessages
        // and reset().
        timePicker.setCurrentHour(SharedPreferences.get(getApplicationContext(), "hour",
                DEFAULT_HOUR));
        timePicker.setCurrentMinute(SharedPreferences.get(getApplicationContext(), "minute",
                DEFAULT_MINUTE));
        timePicker.setOnTimeChangedListener(new TimeChangeListener());
        timePicker.setIs24HourView(true);

        checkBoxDailyReading
                .setChecked(SharedPreferences.get(getApplicationContext(), "devotional", DEFAULT_DEVOTIONAL));
        checkBoxDailyReading.setOnCheckedChangeListener(new OnDailyReadingCheckedListener());

        checkBoxLogs.setChecked(SharedPreferences.get(getApplicationContext(), "enable_logs",
                DEFAULT_LOGS));
        checkBoxLogs.setOnCheckedChangeListener(new OnLogsCheckedListener());

        // The picker is usable only while daily reading is on, the same rule
        // OnDailyReadingCheckedListener applies later.
        timePicker
                .setEnabled(SharedPreferences.get(getApplicationContext(), "devotional", DEFAULT_DEVOTIONAL));

        checkBoxLight.setChecked(SharedPreferences.get(getApplicationContext(), "light", DEFAULT_LIGHT));
        checkBoxLight.setOnCheckedChangeListener(new OnScreenCheckedListener());

        checkBoxTheme.setChecked(SharedPreferences.get(getApplicationContext(), "dark_theme", DEFAULT_THEME));
        checkBoxTheme.setOnCheckedChangeListener(new CheckBoxThemeOnChecked());

        // The fallback background depends on the theme checkbox, so it must be read after that
        // checkbox is set above. The value is fixed when the listener is built.
        imageViewBackground.setOnClickListener(new SelectionColor("background_color",
                ReaderHelper.getDefaultBackgroundColor(getApplicationContext(), checkBoxTheme.isChecked()),
                relativeLayoutBack));

        imageViewTextColor.setOnClickListener(new SelectionColor("text_color",
                ReaderHelper.getDefaultTextColor(getApplicationContext()), relativeLayoutTextColor));

        imageViewVerseColor.setOnClickListener(new SelectionColor("verse_color",
                ReaderHelper.getDefaultVerseColor(getApplicationContext()), relativeLayoutVerseColor));

        // These are the stored colors and size shown on the swatches and seek bar, not the
        // defaults.
        int back = ReaderHelper.getBackgroundColor(getApplicationContext());
        int text = ReaderHelper.getTextColor(getApplicationContext());
        int verse = ReaderHelper.getVerseColor(getApplicationContext());
        int size = ReaderHelper.getTextSize(getApplicationContext());

        // Progress is set before the listener is attached, so this does not call loadPreview or
        // count a click. The preview is drawn once, explicitly, below.
        seekBarSize.setProgress(size);
        seekBarSize.setOnSeekBarChangeListener(new SizeChangedListener());

        relativeLayoutBack.setBackgroundColor(back);
        relativeLayoutTextColor.setBackgroundColor(text);
        relativeLayoutVerseColor.setBackgroundColor(verse);

        // Sample RTF text for the preview. It is parsed once here and then reformatted for each
        // size or color change.
        String previewText = "{\\cf77 9} pero Dios me ha contestado: «Mi amor es todo lo que necesitas. Mi poder se muestra en la debilidad.» Por eso, prefiero sentirme orgulloso de mi debilidad, para que el poder de Cristo se muestre en mí. ";

        parser = new RTFParser(previewText);
        parser.parseRtfText();

        loadPreview();

        scrollView = findViewById(R.id.scrollView1);
        // Reaching the end of the scroll counts as a click for the base class.
        scrollView.setOnEndScrollListener(this::addClickEvent);
    }

    private View.OnClickListener getButtonPrivacyClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsentMessage.getInstance(Settings.this)
                        .showPrivacyOptions(Settings.this);
            }
        };
    }

    @Override
    protected void handleMessages(int what) {
        super.handleMessages(what);

        // Runs on the handler, after the time picker's timer has fired through executeTask.
        if (what == SAVE_ALARM) {

            SharedPreferences.set(getApplicationContext(), "hour",
                    timePicker.getCurrentHour());

            SharedPreferences.set(getApplicationContext(), "minute",
                    timePicker.getCurrentMinute());

            // Sets "day" to -1 before rescheduling, as reset() also does, so the alarm is rebuilt
            // from the new hour and minute.
            SharedPreferences.set(getApplicationContext(), "day", -1);

            AlarmHelper.setAlarmForReading(getApplicationContext());
        }
    }

    @Override
    public void executeTask(int what) {
        super.executeTask(what);

        // 1 is the task id that TimeChangeListener passes to timerTimeout.setInterval.
        if (what == 1) {
            sendHandlerMessage(SAVE_ALARM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_reset) {
            reset();
        }

        // Other menu items still reach the base class. After reset() this still runs, even though
        // the activity is finishing.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes defaults for every reader key except "enable_logs", which keeps its value. It then
     * reschedules the alarm and restarts the screen. Restarting, instead of setting the widgets
     * directly, avoids firing each listener and lets onCreate reload everything.
     */
    public void reset() {
        addClickForSettings();

        int back = ReaderHelper.getDefaultBackgroundColor(getApplicationContext(), DEFAULT_THEME);
        int text = ReaderHelper.getDefaultTextColor(getApplicationContext());
        int verse = ReaderHelper.getDefaultVerseColor(getApplicationContext());
        int size = ReaderHelper.getDefaultTextSize(getApplicationContext());

        SharedPreferences.set(getApplicationContext(), "background_color", back);
        SharedPreferences.set(getApplicationContext(), "text_color", text);
        SharedPreferences.set(getApplicationContext(), "verse_color", verse);
        SharedPreferences.set(getApplicationContext(), "size_text", size);
        SharedPreferences.set(getApplicationContext(), "hour", DEFAULT_HOUR);
        SharedPreferences.set(getApplicationContext(), "minute", DEFAULT_MINUTE);
        SharedPreferences.set(getApplicationContext(), "devotional", DEFAULT_DEVOTIONAL);
        SharedPreferences.set(getApplicationContext(), "light", DEFAULT_LIGHT);
        SharedPreferences.set(getApplicationContext(), "dark_theme", DEFAULT_THEME);
        SharedPreferences.set(getApplicationContext(), "day", -1);

        AlarmHelper.setAlarmForReading(getApplicationContext());

        startActivity(new Intent(this, Settings.class));
        finish();
    }

    /**
     * Counts the click both here and in TemporaryClicks. The shared count is what survives the
     * restarts in reset() and the theme listener.
     */
    private void addClickForSettings() {
        addClickEvent();
        TemporaryClicks.getInstance().addClick();
    }

    //endregion

    private void loadPreview() {

        GoTo.getInstance().setGoTo();

        // Size comes from the seek bar, not from preferences. While dragging, the preview follows
        // the thumb before the size is saved.
        RTFTextViewHelper.setTextWithFormat(previewText, parser, getApplicationContext(),
                seekBarSize.getProgress());

        // The preview background is read from preferences, so it shows a color chosen in
        // SelectionColor right after it is stored.
        preview.setBackgroundColor(ReaderHelper.getBackgroundColor(getApplicationContext()));
    }

    //region Event Handler Classes

    private class SizeChangedListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires on every progress step. It only redraws and does not save.
            loadPreview();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The size is saved and counted only when the drag ends, so one drag writes once.
            SharedPreferences.set(getApplicationContext(), "size_text", seekBar.getProgress());
            loadPreview();

            addClickForSettings();
        }
    }

    private class TimeChangeListener implements TimePicker.OnTimeChangedListener {

        @Override
        public void onTimeChanged(TimePicker tp, int hour, int minutes) {
            // Each change calls setInterval with 500 and task 1. The time is stored through
            // executeTask and handleMessages, not here.
            timerTimeout.setInterval(500, 1);
            addClickForSettings();
        }
    }

    /**
     * Shared by the three color swatches. Each one holds its preference key, its fallback color
     * and the swatch layout it repaints.
     */
    private class SelectionColor implements View.OnClickListener {

        private String preferenceKey;
        private int defaultValue;
        private RelativeLayout relativeLayout;

        public SelectionColor(String preferenceKey, int defaultValue, RelativeLayout relativeLayout) {
            this.preferenceKey = preferenceKey;
            this.defaultValue = defaultValue;
            this.relativeLayout = relativeLayout;
        }

        @Override
        public void onClick(View v) {

            // The dialog opens on the stored color. For example, an unset "background_color" opens
            // on the theme default captured in onCreate.
            int color = SharedPreferences.get(getApplicationContext(), preferenceKey, defaultValue);

            AmbilWarnaDialog dialog = new AmbilWarnaDialog(Settings.this, color,
                    new AmbilWarnaDialog.OnAmbilWarnaListener() {

                        @Override
                        public void onOk(AmbilWarnaDialog dialog, int color) {
                            SharedPreferences.set(getApplicationContext(), preferenceKey,
                                    color);
                            // Repaints the swatch at once. The preview is then redrawn from the
                            // stored values.
                            relativeLayout.setBackgroundColor(color);

                            loadPreview();

                            addClickForSettings();
                        }

                        @Override
                        public void onCancel(AmbilWarnaDialog dialog) {
                            addClickForSettings();
                        }
                    });

            dialog.show();
            // Opening the dialog counts as a click, and OK or cancel each add another.
            addClickForSettings();
        }
    }

    private class OnScreenCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only stored. Nothing on this screen reads "light" again.
            SharedPreferences.set(getApplicationContext(), "light", isChecked);

            addClickForSettings();
        }
    }

    private class OnLogsCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Saved and applied to LogConfiguration immediately. No click is counted.
            // copyTodaysFiles runs whether logging was turned on or off.
            SharedPreferences.set(getApplicationContext(), "enable_logs", isChecked);
            LogConfiguration.getInstance(getApplicationContext()).setEnabled(isChecked);

            MoveLogsJobIntentService.copyTodaysFiles(getApplicationContext());
        }
    }

    private class OnDailyReadingCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharedPreferences.set(getApplicationContext(), "devotional", isChecked);

            // Keeps the picker in step with the stored flag, as onCreate does on load.
            timePicker.setEnabled(isChecked);

            addClickForSettings();
        }
    }

    private class CheckBoxThemeOnChecked implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Counted before the restart so that TemporaryClicks hands the click to the new
            // instance.
            addClickForSettings();

            SharedPreferences.set(getApplicationContext(), "dark_theme", isChecked);
            // Switching theme replaces any custom background with that theme's default. Text and
            // verse colors are kept.
            int back = ReaderHelper.getDefaultBackgroundColor(getApplicationContext(), isChecked);
            SharedPreferences.set(getApplicationContext(), "background_color", back);
            // Restarts the screen so the theme and the new background are reloaded in onCreate.
            startActivity(new Intent(Settings.this, Settings.class));
            finish();
        }
    }

    //endregion
}

/*
 * Date picker screen that returns a chosen day to its caller. The caller passes the starting time
 * in milliseconds under DATE. The first day the user picks is sent back as CALENDAR_DATE with
 * RESULT_OK, and the screen then closes.
 */
package com.symevio.bibliaaio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;

public class Calendar extends ActivityBase implements CalendarView.OnDateChangeListener {
    public static final String DATE = "date";
    public static final int REQUEST_CODE_CALENDAR = 1;
    public static final String CALENDAR_DATE = "calendar_data";

    private CalendarView calendarView;
    private java.util.Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.calendar, R.string.daily_reading, R.id.toolbar_daily_calendar, -1);
        calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(getIntent().getExtras().getLong(DATE));
        calendarView = (CalendarView) findViewById(R.id.calendarView);
        calendarView.setDate(calendar.getTimeInMillis());
        calendarView.setOnDateChangeListener(this);
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        java.util.Calendar newDate = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight local time on the chosen day,
        // not the current time of day.
        newDate.clear();

        // CalendarView gives months from 0, the same as java.util.Calendar, so a pick of 5 March
        // arrives as month 2 and needs no adjustment.
        newDate.set(year, month, dayOfMonth);
        calendar = newDate;
        returnDate();
    }

    private void returnDate() {
        Intent intent = new Intent();
        intent.putExtra(CALENDAR_DATE, calendar.getTimeInMillis());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}

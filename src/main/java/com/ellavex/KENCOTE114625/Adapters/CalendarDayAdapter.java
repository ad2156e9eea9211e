/*
 * Builds the cells of a one-month calendar grid laid out in rows of seven, with Sunday in the
 * first column. The constructor records today's date and the weekday of the first of the shown
 * month. getView turns each grid position into a day number using that weekday. It then dims
 * padding cells, highlights today, colors the weekend columns and marks days that have an event.
 * dayHasEvent passes its match to getView through the FoundEvent field, so that field must be read
 * right after the check.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Event;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarDayAdapter extends BaseAdapter {

    /*
     * The default cell layout for the calendar grid.
     */
    private int gridCellLayout = R.layout.events_day_view;


    private Context mContext;
    /**
     * Used only in the constructor, first to read today's date and then moved to the first of the
     * shown month.
     */
    private Calendar cal;

    /**
     * Zero-based month index as Calendar.MONTH uses it (0 is January, which daysInMonth expects);
     * the constructor replaces these defaults.
     */
    private int month = 1;
    private int year = 2011;
    /**
     * Grid position of the first of the month, from 0 for a Sunday up to 6 for a Saturday.
     */
    private int FirstDay = 0;
    private int LastDay = 34;
    /**
     * Holds Calendar.DAY_OF_WEEK of the first (1 to 7), so getView's position + 2 - Offset equals
     * position + 1 - FirstDay.
     */
    private int Offset = 0;
    private int CurrentDay = 1;
    private int CurrentYear = 1;
    private int CurrentMonth = 1;
    /**
     * Height value from the caller, applied as a layout height; each cell gets 80% of it split
     * over seven rows.
     */
    private int screenHeight;

    /*
     * Text color of the week days and background color of the cells
     */
    private int WeekdayColor = 0;
    private int PanelColor = 0;

    /*
     * Color of the weekends
     */
    private int WeekendColor = 0;

    /*
     * Events shown in the calendar; FoundEvent holds the last match found by dayHasEvent.
     */
    private ArrayList<Event> Events = new ArrayList<Event>();
    private Event FoundEvent;

    public CalendarDayAdapter(
            Context c,
            int newMonth,
            int newYear,
            int newscreenHeight,
            ArrayList<Event> eventArray) {

        mContext = c;
        month = newMonth;
        year = newYear;
        Events = eventArray;
        cal = Calendar.getInstance();
        cal.setTime(new Date());
        CurrentDay = cal.get(Calendar.DAY_OF_MONTH);
        CurrentMonth = cal.get(Calendar.MONTH);
        CurrentYear = cal.get(Calendar.YEAR);


        // Moves the calendar to the first of the requested month, so DAY_OF_WEEK below is that
        // day's weekday: a month starting on Wednesday gives dow 4, FirstDay 3 and Offset 4.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        int dow = cal.get(Calendar.DAY_OF_WEEK);
        FirstDay = (dow - 1);
        Offset = dow;
        screenHeight = newscreenHeight;
    }

    public int getWeekdayColor(){
        return WeekdayColor;
    }
    public int getWeekendColor(){
        return WeekendColor;
    }

    public void setWeekendColor(int color){
        WeekendColor = color;
    }
    public void setWeekdayColor(int color){
        WeekdayColor = color;
    }
    public int getPanelColor(){
        return PanelColor;
    }
    public void setPanelColor(int color){
        PanelColor = color;
    }

    public void setGridCellLayout(int layout) {
        gridCellLayout = layout;
    }

    /**
     * Five rows are enough unless the first falls on Friday or Saturday (FirstDay 5 or 6). A
     * 31-day month starting Friday puts day 31 at position 5 + 30 = 35, past the 35th cell, so a
     * sixth row is added.
     */
    public int getCount() {
        if(FirstDay>4){
            return 42;
        } else{
            return 35;
        }

    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Gregorian rule: divisible by 4, except centuries not divisible by 400, so 2000 is a leap
     * year and 1900 is not.
     */
    private boolean isLeapYear(int year) {
        if (year % 4 == 0) {
            return year % 100 != 0 || year % 400 == 0;
        } else {
            return false;
        }
    }

    /**
     * Uses the adapter's month and year; any month outside 0 to 11 falls to the default of 30
     * days.
     */
    private int daysInMonth() {
        switch (month) {
            // January
            case 0:
                return 31;
            // February
            case 1:
                return isLeapYear(year) ? 29 : 28;
            // March
            case 2:
                return 31;
            // April
            case 3:
                return 30;
            // May
            case 4:
                return 31;
            // June
            case 5:
                return 30;
            // July
            case 6:
                return 31;
            case 7:
                return 31;
            case 8:
                return 30;
            case 9:
                return 31;
            case 10:
                return 30;
            case 11:
                return 31;
            default:
                return 30;
        }
    }

    /**
     * Scans Events in order for the first event on this year, month and day. A match is also
     * stored in FoundEvent for the caller; no match leaves FoundEvent unchanged.
     */
    private boolean dayHasEvent(int day) {
        boolean EventExists = false;

        for (Event currentEvent : Events){
            if(year == currentEvent.Year && month == currentEvent.Month && day == currentEvent.Day) {
                FoundEvent = currentEvent;
                EventExists = true;
                break;
            }
        }

        return EventExists;
    }

    /*
     * Render the actual calendar
     */
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // A fresh cell is inflated on every call; the recycled view passed in is not reused.
        view = inflater.inflate(gridCellLayout, null);

       LinearLayout CalText;
        TextView TxtCalText;

        // Maps the grid position to a day of the month: with Offset 4, position 3 gives 1 and
        // position 0 gives -2, which the range checks below treat as padding.
        int day = (position + 2) - Offset;


        CalText = (LinearLayout) view.findViewById(R.id.lytCalDay);
        LinearLayout CalTextHeight = (LinearLayout) view.findViewById(R.id.lytCalDayHeight);

        ImageView imgCalEvent = (ImageView) view.findViewById(R.id.imgCalEvent);
        imgCalEvent.setVisibility(View.INVISIBLE);

        CalText.setBackgroundColor(PanelColor);

        /*
         * Set each square to the correct proportion of the screen
         */
        LinearLayout.LayoutParams paramsCalDay = (LinearLayout.LayoutParams) CalTextHeight.getLayoutParams();
        // A screenHeight of 1600 gives 1600 * 0.8 / 7 = 182.86, truncated to 182.
        paramsCalDay.height = (int) (screenHeight * .8 / 7);
        CalTextHeight.setLayoutParams(paramsCalDay);

        // Padding cells are dimmed here; the today check comes after, so its highlight wins.
        if(position < FirstDay || day > daysInMonth()) {
            CalText.setBackgroundColor(0x44000000);
        }
        if(year == CurrentYear && month == CurrentMonth && day == CurrentDay) {
            CalText.setBackgroundColor(0xCCFFFFFF);
        }
        // Also runs for padding cells, with day values below 1 or past the month's end; the event
        // id becomes the cell's tag only when a match is found.
        if(dayHasEvent(day)){
            imgCalEvent.setVisibility(View.VISIBLE);
            view.setTag(FoundEvent.EventID);
        }

        TxtCalText = (TextView) view.findViewById(R.id.txtCalDay);
        // Later steps override this color: black for today, then the weekend color for the Sunday
        // and Saturday columns.
        TxtCalText.setTextColor(WeekdayColor);

        /*
         * If this square is not outside the days of the month, draw the text in it, otherwise leave it empty
         */
        if(position < FirstDay || day > daysInMonth()) {
            TxtCalText.setText("");
        } else  {
            TxtCalText.setText(String.valueOf(day));
        }

        if(year == CurrentYear && month == CurrentMonth && day == CurrentDay) {
            TxtCalText.setTextColor(Color.BLACK);
        }


        /*
         * Dates starting with Sunday
         * We don't need to keep a variable for the Day of the week, because the earlier setting in the calendar
         * tells us what day each day is
         */
        if ((position % 7) == 0) {
            TxtCalText.setTextColor(WeekendColor);
        }

        /*
         * Saturdays
         */
        if (position == 6 || position == 13 || position == 20 || position == 27 || position == 34 || position == 41) {
            TxtCalText.setTextColor(WeekendColor);
        }

        return view;
    }

}

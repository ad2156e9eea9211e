package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

/*
 * EventsDoWAdapter class
 * This class handles all the rendering of the Day of Week header
 * at the top of each month in the events calendar
 */
public class EventsDoWAdapter extends BaseAdapter {

    /*
     * The default cell layout for the EventsDoW headers.
     */
    private int gridCellLayout = R.layout.events_day_view;

    /*
     * @param c - Context reference
     */
    private Context mContext;

    private int CurrentDay = 1;
    private int WeekStart = 1;
    private int Month     = 1;


    /**
     * newWeekStart is the day number shown in the first column and may be below 1 or past the
     * month's end. newMonth is zero-based.
     */
    public EventsDoWAdapter(Context c, int newWeekStart, int newCurrentDay, int newMonth) {

        mContext       = c;
        CurrentDay     = newCurrentDay;
        WeekStart      = newWeekStart;
        Month          = newMonth;


    }

    public void setGridCellLayout(int layout) {
        gridCellLayout = layout;
    }

    /**
     * Always exactly one week of seven cells.
     */
    public int getCount() {
        return 7;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /*
     * Number of days in the month; February always counts 28 days here
     */
    private int daysInMonth() {
        // Values outside 0 to 11 get 30 days.
        switch (Month) {
            // January
            case 0:
                return 31;
            // February
            case 1:
                return 28;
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

    /*
     * Render the actual calendar
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(gridCellLayout, null);

        LinearLayout CalText;
        TextView TxtCalText;

        // For example, a WeekStart of -2 leaves positions 0 to 2 empty and puts day 1 at position
        // 3.
        int day = (position + WeekStart);

        CalText = (LinearLayout) view.findViewById(R.id.lytCalDay);
        LinearLayout CalTextHeight = (LinearLayout) view.findViewById(R.id.lytCalDayHeight);

        /**
         * Let each square fill its parent's height
         */
        LinearLayout.LayoutParams paramsCalDay = (LinearLayout.LayoutParams) CalTextHeight.getLayoutParams();
        // FILL_PARENT is the older name for MATCH_PARENT.
        paramsCalDay.height = LinearLayout.LayoutParams.FILL_PARENT;
        CalTextHeight.setLayoutParams(paramsCalDay);

        if(day < 1 || day > daysInMonth()) {
            CalText.setBackgroundColor(0x44000000);
        }
        // Only the day number is compared with CurrentDay, not the month. This comes after the
        // padding color so the highlight wins.
        if(day == CurrentDay) {
            CalText.setBackgroundColor(0xCCFFFFFF);
        }

        TxtCalText = (TextView) view.findViewById(R.id.txtCalDay);

        /*
         * If this square is not outside the days of the month, draw the text in it, otherwise leave it empty
         */
        if(day < 1 || day > daysInMonth()) {
            TxtCalText.setText("");
        } else  {
            TxtCalText.setText(String.valueOf(day));
        }

        // Black marks today, but the Sunday and Saturday colors below override it in those
        // columns.
        if(day == CurrentDay) {
            TxtCalText.setTextColor(Color.BLACK);
        }

        /*
         * Sunday
         */
        if ((position % 7) == 0) {
            TxtCalText.setTextColor(0xFFFFA500);
        }

        /*
         * Saturdays
         */
        if ((position % 7) == 6) {
            TxtCalText.setTextColor(Color.BLUE);
        }

        return view;
    }

}

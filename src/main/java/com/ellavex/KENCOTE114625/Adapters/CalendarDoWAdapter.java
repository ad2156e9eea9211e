package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

/*
 * CalendarDoWAdapter class
 * The day of week header row above the month grid in the events calendar,
 * starting with Sunday like CalendarDayAdapter's weeks
 */
public class CalendarDoWAdapter extends BaseAdapter {

    /*
     * The default cell layout for the day of week headers.
     */
    private int gridCellLayout = R.layout.events_dow_view;

    private Context mContext;

    private String[] DaysOfWeek = new String[] {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    public CalendarDoWAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return DaysOfWeek.length;
    }

    public Object getItem(int position) {
        return DaysOfWeek[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(gridCellLayout, null);

        TextView TxtDoW = (TextView) view.findViewById(R.id.txtDoW);
        TxtDoW.setText(DaysOfWeek[position]);

        return view;
    }

}

/*
 * Feeds an Android list from a list of Event objects. Each getView call inflates a fresh row and
 * fills it with the event's name, its formatted start time and an image. The panel and text colors
 * are read on every getView call, so a color change applies to rows drawn after it. getItem
 * returns null and getItemId returns 0, so callers must read events from their own list.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Event;
import com.ellavex.KENCOTE114625.Utilities.ImageViewRounded;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventsAdapter extends BaseAdapter {

    /*
     * The default cell layout for the event list.
     */
    private int gridCellLayout = R.layout.events_list_item_view;


    private Context mContext;
    private WebService WS;

    /**
     * getView looks up txtEventName, txtEventDate, imgEventImage and lytEventViewItem in this
     * layout and calls methods on each, so a replacement layout needs all four ids.
     */
    public void setGridCellLayout(int layout) {
        gridCellLayout = layout;
    }

    public int getCount() {
        // The adapter holds the same list reference passed to the constructor, so the count
        // follows later changes to that list.
        return Events.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);


        // A new view is inflated on every call and the recycled view passed in is discarded.
        view = inflater.inflate(gridCellLayout, null);
        view.setBackgroundColor(PanelColor);


        TextView EventName = (TextView) view.findViewById(R.id.txtEventName);
        TextView EventDate = (TextView) view.findViewById(R.id.txtEventDate);
        ImageViewRounded EventImage = (ImageViewRounded) view.findViewById(R.id.imgEventImage);
        LinearLayout    EventCell = (LinearLayout) view.findViewById(R.id.lytEventViewItem);

        EventName.setTextColor(TextColor);
        EventDate.setTextColor(TextColor);
        // The panel color is set on both the root view and the inner cell layout.
        EventCell.setBackgroundColor(PanelColor);

        Event EventItem = Events.get(position);

        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("M/d/y h:mm a");


        EventName.setText(EventItem.Name);
        // StartDateMil is read as milliseconds since the epoch.
        EventDate.setText(formatter.format(new Date(EventItem.StartDateMil)));

        // The suffix test ignores case: "pic.JPG" loads through WebService.getImage, while
        // "pic.jpeg" falls back to the bundled default image.
        if (EventItem.ImageLink.toLowerCase().endsWith(".png") || EventItem.ImageLink.toLowerCase().endsWith(".gif") || EventItem.ImageLink.toLowerCase().endsWith(".jpg")) {
            EventImage.setImageDrawable(WS.getImage(EventItem.ImageLink));
        } else {
            EventImage.setImageResource(R.drawable.event_default);
        }
        return view;
    }

    public EventsAdapter(Context c, ArrayList<Event> eventArray) {
        mContext = c;
        Events = eventArray;
        WS = new WebService();

    }

    /*
     * Background color of the list items
     */
    private int PanelColor = 0;

    /*
     * Color of the event name and date text
     */
    private int TextColor = 0;

    /*
     * Events shown in the list
     */
    private ArrayList<Event> Events = new ArrayList<Event>();

    /**
     * The default of 0 is a fully transparent ARGB color, so text stays invisible until a color is
     * set.
     */
    public void setTextColor(int color){
        TextColor = color;
    }

    public int getTextColor(){
        return TextColor;
    }

    public void setPanelColor(int color){
        PanelColor = color;
    }
    public int getPanelColor(){
        return PanelColor;
    }
}

package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.Adapters.CalendarDayAdapter;
import com.ellavex.KENCOTE114625.Adapters.CalendarDoWAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Event;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarActivity extends Activity implements View.OnClickListener
{
	
	private WebService WS;
	private EventsActivity Parent;
	private ImageView imgCalArrowLeft, imgCalArrowRight;
	private TextView txtCalMonth;
	private GridView grdDoW, grdDays;
	private Theme theme;
	private Context mContext;
	private ArrayList<Event> Events = new ArrayList<Event>();
	private int month = 1;
	private int year = 2011;
	private String[] Months = new String[] {"January","February","March","April","May","June","July","August","September","October","November","December"};
	private int screenHeight;
	private LinearLayout lytCalTop;
	//---------------------------------------------------------------------------------------------------//
	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

    	// Must run before setContentView, since window features cannot be requested once content
    	// has been added.
    	requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_calendar_view);
		mContext = this;
		// The cast requires this activity to be hosted inside an EventsActivity, whose switchTab
		// is used when a day with an event is tapped.
		Parent=(EventsActivity)this.getParent();
		// The launching intent must carry extras holding a parcelable list under the "Events" key;
		// this replaces the empty list created at the field.
		Events = this.getIntent().getExtras().getParcelableArrayList("Events");
		
		imgCalArrowLeft = (ImageView)findViewById(R.id.imgCalArrowLeft);
		imgCalArrowRight = (ImageView)findViewById(R.id.imgCalArrowRight);
		txtCalMonth = (TextView)findViewById(R.id.txtCalMonth);
		
		imgCalArrowLeft.setOnClickListener(this);
		imgCalArrowRight.setOnClickListener(this);
		grdDoW = (GridView)findViewById(R.id.grdDoW);
		grdDays = (GridView)findViewById(R.id.grdDays);
		lytCalTop = (LinearLayout)findViewById(R.id.lytCalTop);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Calendar.MONTH is zero-based, which matches both the month field and the index into
		// Months, so no adjustment is needed.
		month = cal.get(Calendar.MONTH);
		year = cal.get(Calendar.YEAR);
		
		Display mDisplay = this.getWindowManager().getDefaultDisplay(); 
        // The height is read once here and handed to every CalendarDayAdapter built later.
        screenHeight = mDisplay.getHeight();
        
        theme = new Theme(findViewById(R.id.lytRoot));
        setUpTheme();
        
        setMonth();
		addDoW();
		addDays();

	}
	//---------------------------------------------------------------------------------------------------//
	private void setUpTheme()
	{
		txtCalMonth.setTextColor(theme.getTitleTextColor());
		lytCalTop.setBackgroundColor(theme.getTitlePanelColor());
	}
	//---------------------------------------------------------------------------------------------------//
	private void addDoW()
	{
		// Consume all touches so the day-of-week header is not interactive
		grdDoW.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		
		CalendarDoWAdapter cdowa = new CalendarDoWAdapter(mContext);
		grdDoW.setAdapter(cdowa);
	}
	//---------------------------------------------------------------------------------------------------//
	private Event getEvent(String id)
	{
		// Linear search that returns the first event whose EventID equals the tag, or null when no
		// event matches.
		for(Event event: Events)
		{
			if(event.EventID.equals(id))
				return event;
		}
		return null;
	}
	//---------------------------------------------------------------------------------------------------//
	private void addDays()
	{
		grdDays.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// Day cells with an event carry the event id as their tag
				if(v.getTag()!=null)
				{
					// SelectedEvent is a static field shared with EventsActivity, so the parent
					// reads the chosen event from it after the tab switch; it is overwritten even
					// when the lookup returns null.
					EventsActivity.SelectedEvent = getEvent((String)v.getTag());
					if(EventsActivity.SelectedEvent!=null)
						Parent.switchTab(1);
				}
			}
	    });
		
		// A fresh adapter is built on each call, so the grid redraws for the current month and
		// year; the item click listener is also reattached each time.
		CalendarDayAdapter cdaya = new CalendarDayAdapter(mContext,month,year,screenHeight,Events);
		cdaya.setPanelColor(theme.getContentPanelColor());
		cdaya.setWeekdayColor(theme.getTextColor());
		cdaya.setWeekendColor(theme.getTitleTextColor());
		grdDays.setAdapter(cdaya);
	}
	//---------------------------------------------------------------------------------------------------//
	private void setMonth()
	{
		// With month 0 and year Y the header reads "January Y".
		txtCalMonth.setText(Months[month]+" "+year);
	}
	//---------------------------------------------------------------------------------------------------//
	private void subMonth()
	{
		month--;
		// Wraps backwards across the year boundary: January (0) of year Y steps to -1, which
		// becomes December (11) of year Y-1.
		if(month<0)
		{
			month=11;
			year--;
		}
	}
	//---------------------------------------------------------------------------------------------------//
	private void addMonth()
	{
		month++;
		// Wraps forwards: December (11) of year Y steps to 12, which becomes January (0) of year
		// Y+1.
		if(month>11)
		{
			month=0;
			year++;
		}		
	}
	
	//---------------------------------------------------------------------------------------------------//
	@Override
	public void onClick(View v)
	{

	    // The order for each arrow is to change month and year, then refresh the header text, then
	    // rebuild the day grid from the updated values.
	    switch (v.getId())
	    {
		    case R.id.imgCalArrowLeft:
			{
				subMonth();
				setMonth();
				addDays();
				break;
			}
		    case R.id.imgCalArrowRight:
			{
				addMonth();
				setMonth();
				addDays();
				break;
			}
		    case R.id.imgHome:
			{
				finish();
				break;	
			}
	    }  
				
	}
	//---------------------------------------------------------------------------------------------------//

}

/*
 * Shows one event tab: a Gallery of the events passed in the intent bundle, and a detail panel for
 * the current event. The current event is set by a gallery click, by EventsActivity.SelectedEvent
 * when the activity resumes, or at creation by a scan for the first event that starts in the
 * future. showEvent fills and animates the panel from CurrentEvent. The reminder image opens the
 * device calendar's edit screen, prefilled from the current event.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.Adapters.EventsAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Event;
import com.ellavex.KENCOTE114625.Utilities.Theme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EventsListActivity extends Activity implements View.OnClickListener {
	// Variables
	private ArrayList<Event> events = new ArrayList<Event>();
	/**
	 * The event shown in the detail panel; while it is null, showEvent does nothing.
	 */
	private Event CurrentEvent;
	private EventsAdapter ea;
	private Context mContext;
	private Theme theme;

	/**
	 * getParent returns the EventsActivity that hosts this activity as a tab.
	 */
	private EventsActivity Parent;

	// Widgets
	private Gallery galEvents;
	private LinearLayout lytEventSelected;
	private TextView txtEventSelName, txtEventSelDescription, txtEventSelLocation,
		txtEventSelVenue, txtEventSelStartDate, txtEventSelEndDate;
	private ImageView imgEventsReminder;
	
	@Override
	protected void onResume() {
		// Adopts the selection shared through EventsActivity and finds its gallery position by
		// EventID.
		if (EventsActivity.SelectedEvent != null) {
			CurrentEvent = EventsActivity.SelectedEvent;
			galEvents.setSelection(currentEventPosition());
			showEvent();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_list_view);
		
		mContext = this;
		
		// Get parent
		Parent = (EventsActivity)getParent();
		
		// Get bundle
		Bundle b = getIntent().getExtras();
		events = b.getParcelableArrayList("Events");
		
		// Get containers
		lytEventSelected = (LinearLayout)findViewById(R.id.lytEventSelected);
		// Stays hidden until showEvent has an event to display.
		lytEventSelected.setVisibility(View.INVISIBLE);
		txtEventSelName = (TextView)findViewById(R.id.txtEventSelName);
		txtEventSelStartDate = (TextView)findViewById(R.id.txtEventSelStartDate);
		txtEventSelEndDate = (TextView)findViewById(R.id.txtEventSelEndDate);
		txtEventSelLocation = (TextView)findViewById(R.id.txtEventSelLocation);
		txtEventSelVenue = (TextView)findViewById(R.id.txtEventSelVenue);
		txtEventSelDescription = (TextView)findViewById(R.id.txtEventSelDescription);
		imgEventsReminder = (ImageView)findViewById(R.id.imgEventsReminder);
		imgEventsReminder.setOnClickListener(this);
		
		
		galEvents = (Gallery)findViewById(R.id.galEvents);
		galEvents.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Gallery positions match indexes in events, because the adapter is built from the
				// same list.
				CurrentEvent = events.get(position);
				showEvent();
			}
		});
		
		// Create color theme
        theme = new Theme(findViewById(R.id.lytRoot));
		setUpTheme();		
        
        // Add to adapter
        addEvents();
        
        // Select the first upcoming event
        if (CurrentEvent == null) {
        	// Each event becomes current in turn, and the loop stops at the first one starting
        	// after now. If no event is in the future, the last event stays selected; an empty
        	// list leaves CurrentEvent null. For example, with starts two hours ago, one hour ago
        	// and tomorrow, the loop stops on the third event.
        	for (Event e : events) {
        		CurrentEvent = e;
	        	galEvents.setSelection(currentEventPosition());

	        	if (e.StartDateMil > System.currentTimeMillis())
	        		break;
        	}
        }
        
		showEvent();
	}
	
	private void setUpTheme() {
		galEvents.setBackgroundColor(theme.getContentPanelColor());
		lytEventSelected.setBackgroundColor(theme.getContentPanelColor());
		txtEventSelName.setTextColor(theme.getTitleTextColor());
		txtEventSelStartDate.setTextColor(theme.getTextColor());
		txtEventSelEndDate.setTextColor(theme.getTextColor());
		txtEventSelLocation.setTextColor(theme.getTextColor());
		txtEventSelVenue.setTextColor(theme.getTextColor());
		txtEventSelDescription.setTextColor(theme.getTextColor());
	}	
	
	// Get current event position
	private int currentEventPosition() {
		// Linear search by EventID; it returns -1 when no event matches.
		for (int i=0;i<events.size();i++) {
			if (events.get(i).EventID.equals(CurrentEvent.EventID))
				return i;
		}
		return -1;
	}
	
	// Show event
	private void showEvent() {
		if (CurrentEvent != null) {
			// Month/day/year with minutes padded to two digits, then AM or PM.
			SimpleDateFormat sdf = new SimpleDateFormat("M/d/y h:mm a");
			Animation anim = AnimationUtils.loadAnimation(lytEventSelected.getContext(),R.anim.slideup_nodelay);
			anim.setStartOffset(1);
			anim.setStartTime(100);
			anim.setDuration(700);
			// The panel is made visible before the slide-up animation starts on it.
			lytEventSelected.setVisibility(View.VISIBLE);
	
			txtEventSelName.setText(CurrentEvent.Name);
			txtEventSelStartDate.setText(sdf.format(new Date(CurrentEvent.StartDateMil)));
			txtEventSelEndDate.setText(sdf.format(new Date(CurrentEvent.EndDateMil)));
			txtEventSelLocation.setText(CurrentEvent.Location);
			txtEventSelVenue.setText(CurrentEvent.Venue);
			txtEventSelDescription.setText(CurrentEvent.Description);
			lytEventSelected.startAnimation(anim);
		}
	}
	
	private void addEvents() {
		// Panel and text colours come from the theme, so setUpTheme and the adapter share one
		// colour scheme.
		ea = new EventsAdapter(mContext, events);
		ea.setPanelColor(theme.getContentPanelColor());
		ea.setTextColor(theme.getTextColor());
		galEvents.setAdapter(ea);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgEventsReminder:
				addEventToCalendar();
				break;
				
			case R.id.imgHome:
				finish();
				break;
		}
		
	}
	
	private void addEventToCalendar() {
		// Add event to android calendar
		boolean AllDay = (CurrentEvent.AllDay.equals("1"));
		
		  Intent intent = new Intent(Intent.ACTION_EDIT);
		  intent.setType("vnd.android.cursor.item/event");
		  intent.putExtra("beginTime", CurrentEvent.StartDateMil);
		  intent.putExtra("allDay", AllDay);
		  // A frequency such as "weekly" becomes the rule "FREQ=WEEKLY"; "Once" or an empty value
		  // adds no rule.
		  if (!CurrentEvent.RecurrenceFrequency.equals("Once") && 
				!CurrentEvent.RecurrenceFrequency.equals("")) {
		      intent.putExtra(CalendarContract.Events.RRULE, 
		    		  "FREQ=" +CurrentEvent.RecurrenceFrequency.toUpperCase());
		  }
		  
		  intent.putExtra("endTime", CurrentEvent.EndDateMil);
		  intent.putExtra("title", CurrentEvent.Name);
		  intent.putExtra(Events.EVENT_LOCATION, CurrentEvent.Location);
		  intent.putExtra(Events.DESCRIPTION, CurrentEvent.Description);
		  // Opens the calendar app's edit screen, and the user saves the event there.
		  startActivity(intent);
	}
}

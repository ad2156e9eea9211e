/*
 * Loads an events module and shows it in two tabs, Calendar and List. onCreate reads the module ID
 * and name from the launching intent, hosts the tabs through a LocalActivityManager, shows a
 * progress dialog and starts a background task. The task fetches the module from WebService, walks
 * its entries in the order given by getMapSorting, and turns each entry into an Event with start
 * and end times in milliseconds. onPostExecute then adds both tabs, giving each the whole event
 * list in a bundle, applies the theme and reveals the screen. The lifecycle overrides pass each
 * host callback on to the manager so the embedded tab activities follow the host.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Event;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class EventsActivity extends ActivityWMenu implements View.OnClickListener {
	// Variables
	private WebService WS;
	private Theme theme;
	private DialogProgress progress;
	private Ads myAd;
	private Context mContext;
	private String AppModuleID;
	private String moduleName;
	
	// Map for module info
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	/**
	 * Keys of mMap in the order the events were added; mMap is a HashMap and keeps no order of its
	 * own.
	 */
	private ArrayList<String> mapSorting = new ArrayList<String>();
	/**
	 * Filled by the background task and handed to both tabs through the bundle built in addTabs.
	 */
	private ArrayList<Event> Events = new ArrayList<Event>();	
	
	// Widgets
	private LinearLayout lytRoot;
	private ImageView imgHome, imgShare;

	// Tabs
	private TabHost tabHost;
	/**
	 * Owns the tab activities, which is why every lifecycle override below forwards to it.
	 */
	private LocalActivityManager mlam;
	/**
	 * Static, so it is shared across activities: when it is non-null, EventsListActivity.onResume
	 * selects and shows this event.
	 */
	public static Event SelectedEvent = null;
	
	@Override
    protected void onPause() {
        // isFinishing tells the manager whether its child activities are being finished along with
        // the host.
        mlam.dispatchPause(isFinishing());
        super.onPause();
    }

    @Override
    protected void onResume() {
        mlam.dispatchResume();
        super.onResume();
    } 

    @Override
    protected void onStop() {
        mlam.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mlam.dispatchDestroy(isFinishing());
        super.onDestroy();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forces portrait again after any configuration change.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be requested before setContentView, because window features cannot be changed once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.events_tab_view);
		
		mContext = this;

		// Get module ID from bundle
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras holding AppModuleID and ModuleName.
		AppModuleID = b.getString("AppModuleID");
		moduleName = b.getString("ModuleName");

		// Declare containers
        lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
        // Stays hidden until onPostExecute has added the tabs and applied the theme.
        lytRoot.setVisibility(View.INVISIBLE);
        
        imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);
		
		// To show local activities
        mlam = new LocalActivityManager(this, true);
        // The manager is created and restored from savedInstanceState before tabHost.setup(mlam)
        // attaches it to the tabs.
        mlam.dispatchCreate(savedInstanceState);
                
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(mlam);
		
        // Add ads
        myAd = new Ads(lytRoot);
        
		// Progressbar
		progress = new DialogProgress(this);
		// Stays up until onPostExecute dismisses it.
		progress.show();
        
		// Queue web service request
		WS = new WebService();		
		RunWebServiceTask mtask = new RunWebServiceTask();
		// doInBackground runs off the main thread; onPostExecute then runs on the main thread with
		// its result.
		mtask.execute();
	}
	
	// Class to run web service in background
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
	        // Create color theme
	        theme = new Theme(findViewById(R.id.lytRoot));
	        theme.setPageTitle(moduleName);
	        theme.setShowShare(true);
	        
			// Load module
			mMap = WS.getModuleInfo(WebService.ModuleName.EVENTS, AppModuleID);
			
			// This maintains the order in which the events were added
			mapSorting = WS.getMapSorting();
	
			// Builds one Event per key in mapSorting order, so the tabs list events in the order
			// they were added; each key must be present in mMap.
			for(int Index = 0; Index < mapSorting.size(); Index++) {				
				
				HashMap<String, String> val = mMap.get(mapSorting.get(Index));
				Event event = new Event();
				event.EventID = val.get("EventID");
				event.Name = val.get("Name");
				event.StartDate = val.get("StartDate");
				event.EndDate = val.get("EndDate");
				event.OccurenceCount = val.get("OccurenceCount");
				event.RecurrenceFrequency = val.get("RecurrenceFrequency");
				event.Description = val.get("Description");
				event.ImageLink = val.get("Image");
				// The image is fetched here in the background, once per event.
				event.ImageDrawable = WS.getImage(val.get("Image"));
				event.Venue = val.get("Venue");
				event.Location = val.get("Location");

				event.AllDay = val.get("AllDay");
				
				// Expects year-month-day, then a 12-hour time and an AM/PM marker.
				SimpleDateFormat sdf = new SimpleDateFormat("y-M-d h:m a");
				Date sd = sdf.parse(event.StartDate, new ParsePosition(0));
				Date ed = sdf.parse(event.EndDate, new ParsePosition(0));			
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(sd);
				// Calendar.MONTH is zero-based, so January is stored as 0.
				event.Day = cal.get(Calendar.DAY_OF_MONTH);
				event.Month = cal.get(Calendar.MONTH);
				event.Year = cal.get(Calendar.YEAR);
				event.StartDateMil = sd.getTime();
				// Events without an end date last one hour
				if (event.EndDate.equals(""))
					ed = new Date(sd.getTime() + DateUtils.HOUR_IN_MILLIS);
				// For an empty end date, a start of 10:00 gives an end of 11:00, which is
				// 3,600,000 ms later.
				event.EndDateMil = ed.getTime();
				Events.add(event);
			}
			
			return true;
		}
		
	    @Override
	    protected void onPostExecute(Boolean result) {
	    	// The progress dialog is dismissed first, then the tabs are built on the main thread.
	    	progress.dismiss();	    	
	    	
			// Add tabs
	    	addTabs();
	    	
	    	// Load theme
	    	theme.applyTheme();
	    	
	        lytRoot.setVisibility(View.VISIBLE);
	    	
	    	super.onPostExecute(result);
	    }		
	}
	
	private void addTabs() {
		Resources res = getResources();
		
		Bundle b = new Bundle();
		// Both tabs get the same bundle, so they hold the same events, module ID and name.
		b.putParcelableArrayList("Events", Events);
		b.putString("AppModuleID", AppModuleID);
		b.putString("ModuleName", moduleName);
		
		// Calendar tab
		Intent intent = new Intent().setClass(this, CalendarActivity.class);
		intent.putExtras(b);
		// The tab shows only an icon, because its indicator label is empty.
		TabHost.TabSpec spec = tabHost.newTabSpec("Calendar").setIndicator("", res.getDrawable(R.drawable.calendar)).setContent(intent);
		tabHost.addTab(spec);

		// List tab
		intent = new Intent().setClass(this, EventsListActivity.class);
		intent.putExtras(b);
		spec = tabHost.newTabSpec("List").setIndicator("", res.getDrawable(R.drawable.list)).setContent(intent);
		tabHost.addTab(spec);
        
        // Index 1 is the List tab, so the screen opens on the list.
        tabHost.setCurrentTab(1);

        // Add tab listener
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			public void onTabChanged(String tabId) {
		        Log.d("EllaVex", "EventsActivity::onTabChanged(" + tabId + ")");
		        // Resumes the manager's current activity, so the tab just shown gets onResume; the
		        // List tab reads SelectedEvent there.
		        mlam.dispatchResume();
			}        	
        });
	}
	
	// Change tab
	public void switchTab(int tab) {
		// Tab 0 is Calendar and tab 1 is List, in the order addTabs adds them.
		tabHost.setCurrentTab(tab);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgHome:
				this.finish();
				break;

			case R.id.imgShare:
				String Event = "";
				// The shared link is the theme's share URL followed by "/", the module ID and a
				// trailing "/".
				shareModule("EllaVex Event", Event, theme.getShareURL() + "/" + AppModuleID + "/");
				break;

		}		
	}
}

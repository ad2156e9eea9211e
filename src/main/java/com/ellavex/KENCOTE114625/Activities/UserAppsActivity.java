/*
 * Shows the apps a user's credentials give access to and opens the chosen one. onCreate reads the
 * Username and Password extras, shows a progress dialog and starts RunWebServiceTask. The task
 * fetches the user's apps off the UI thread and builds one AppInfo per entry, then fills the list
 * and hides the dialog. Tapping a row saves that app's ID in preferences, clears the web service
 * cache and starts LauncherActivity.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.UserAppsListViewAdapter;
import com.ellavex.KENCOTE114625.LauncherActivity;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.AppInfo;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Preferences;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class UserAppsActivity extends ActivityWMenu implements OnClickListener  {

	private WebService 	WS;
	private ListView 	listview;
	private Context 	context;
	private Preferences mPref; 
	private String 		Username 	= "";
	private String 		Password 	= "";
	
	/**
	 * Replaced as a whole by the getUserApps result; each inner map holds the AppID, Name, AppIcon
	 * and Status fields of one app.
	 */
	private HashMap<String, HashMap<String, String>> mMap 	= new HashMap<String, HashMap<String, String>>();
	private HashMap<String, String> 			mMapEntry 	= new HashMap<String, String>();
	
	/**
	 * Filled on the background thread and then handed to the adapter, so an index in this list
	 * matches a row position in the list view.
	 */
	private ArrayList<AppInfo> 	Apps 	= new ArrayList<AppInfo>();
	private DialogProgress 		progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_apps_view);
		
		listview 	= (ListView) findViewById(R.id.lstUserApps);
		context 	= this;
		
		listview.setOnItemClickListener(new OnItemClickListener() {
	            public void onItemClick(AdapterView<?> parent, View v,
	                                    int position, long id) {
	            	//Update app ID
	                mPref = new Preferences();
	                // Position indexes Apps directly because the adapter is built from this same
	                // list in the same order.
	                AppInfo item = Apps.get(position);
	                mPref.setAppID(item.AppID);
	                mPref.savePreferences();
	                
					//Clear module cache
				    WS.clearCache(); 
	                
	                //Goto to LauncherActivity
	            	Intent intent = new Intent(context, LauncherActivity.class);
	    			startActivity(intent); 
	            }
	      });
		
		// The starting intent must carry Username and Password extras for the lookup below.
		Bundle b = getIntent().getExtras();
		Username = b.getString("Username");
		Password = b.getString("Password");
		
		//Show loading animation
		progress = new DialogProgress(this);
		progress.show();
		
		// WS is created here because both the task and the row click handler's clearCache call use
		// it.
		WS = new WebService();
		RunWebServiceTask runWS = new RunWebServiceTask();
		runWS.execute();   
	}
	
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> { 
	   @Override 
	   protected Boolean doInBackground(Void... params) { 
		   mMap = WS.getUserApps(Username, Password);
			
		   // Keys are read in the order getMapSorting gives, so rows follow that order rather than
		   // HashMap iteration order.
		   ArrayList<String> mapSorting = WS.getMapSorting();
	       for( int Index=0; Index < mapSorting.size(); Index++ ){  
	       	 	HashMap<String, String> val = mMap.get(mapSorting.get(Index)); 
	       	 	AppInfo item = new AppInfo();
	       	 	
	       	 	item.AppID = 			val.get("AppID");
	       	 	item.Name = 			val.get("Name");
	       	 	item.AppIcon = 			val.get("AppIcon");
	       	 	// The icon image is fetched here on the background thread, so onPostExecute only
	       	 	// has to bind the finished items.
	       	 	item.AppIconDrawable =	WS.getImage(val.get("AppIcon"));
	       	 	item.Status = 			val.get("Status");
	       	 	
	            Apps.add(item);
	       }

	       return true; 
	   }
	
	   @Override 
	   protected void onPostExecute(final Boolean result) { 
		   //Update listview with records
		   UserAppsListViewAdapter lvA = new UserAppsListViewAdapter(context, Apps);
		   // onPostExecute runs on the UI thread, which is why the list view is updated here and
		   // not in doInBackground.
		   listview.setAdapter(lvA);
		   
		   //Hide loading message
		   progress.dismiss();
		   
		   //Show message if no records found
		   if(Apps.size() < 1){
			    Toast toast = Toast.makeText(getApplicationContext(), "No Apps Found", Toast.LENGTH_LONG);
				toast.show();	
		   }
		   super.onPostExecute(result); 
	   } 
	}

	public void onClick(View v) {
		// Only the imgHome id is handled; clicks from any other view fall through and do nothing.
		switch(v.getId()){
			case R.id.imgHome:
				this.finish();
				break;
		}
		
	}
}

/*
 * Lists the user's messages. onCreate loads stored read states from Preferences, hides the layout,
 * shows progress and starts a background task. That task fetches notifications from WebService and
 * builds one UserNotification per key in getMapSorting order, taking each read state from the
 * loaded preferences. onPostExecute binds the list to an adapter, themes and reveals the layout,
 * and shows a toast when there are no messages. Tapping an item marks it read, saves that,
 * refreshes the list, then opens its coupon if it has a coupon ID, or else its link in a web view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.UserNotificationsListViewAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Preferences;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.UserNotification;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class UserNotificationsActivity extends ActivityWMenu implements OnClickListener{

	private WebService 	WS;
	private ListView 	listview;
	private Context 	context;
	private ImageView imgHome;
	private LinearLayout 	lytRoot;
	private UserNotificationsListViewAdapter lvA;
	
	private HashMap<String, HashMap<String, String>> mMap 	= new HashMap<String, HashMap<String, String>>();
	private ArrayList<UserNotification> 			Notifications 	= new ArrayList<UserNotification>();
	private DialogProgress 		progress;
	private Preferences mPrefs;
	private Theme theme;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_notifications_view);
		
		listview 	= (ListView) findViewById(R.id.lstUserNotifications);
		context 	= this;
		
		mPrefs = new Preferences();
		// Must run before the task starts, because doInBackground looks up each notification's
		// read state through getNotificationState.
		mPrefs.loadNotifications();
		
		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		lytRoot.setVisibility(View.INVISIBLE);
		
		imgHome = (ImageView) this.findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this); 
		
		listview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            	// The position indexes Notifications directly because the adapter is built over
            	// this same list in the same order.
            	UserNotification item = Notifications.get(position);
            	// The read state is changed both on the item and in Preferences, then saved, so it
            	// is restored on the next load. notifyDataSetChanged then redraws the row.
            	item.Read = "r";
            	
            	mPrefs.setNotificationState(item.NotificationID, "r");
            	mPrefs.saveNotifications();
            	
            	lvA.notifyDataSetChanged();
            	
            	// A coupon takes priority: an item with both a CouponID and a Link opens the
            	// coupon, and an item with neither opens nothing.
            	if (!item.CouponID.equals("")){
            		launchCouponActivity_Intent(item);
            	}
            	else if (!item.Link.equals("")){
            		launchWebViewActivity_Intent(item);
            	}
            }
        });
		
		//Show loading animation
		progress = new DialogProgress(this);
		progress.show();
		
		WS = new WebService();
		RunWebServiceTask runWS = new RunWebServiceTask();
		runWS.execute();  
	}	 
	   
	private void launchWebViewActivity_Intent(UserNotification item) {
		String loadURL = item.Link;
		Bundle b = new Bundle();
		Intent intent = new Intent(this, WebViewActivity.class);
		b.putString("loadURL", loadURL);
		// The module name is empty because a notification carries no title to pass on.
		b.putString("ModuleName", "");
		intent.putExtras(b); 
		startActivity(intent);
		
	}
	
	private void launchCouponActivity_Intent(UserNotification item) {
		Bundle b = new Bundle();
		Intent intent = new Intent(this, CouponActivity.class);
		// CouponActivity gets the coupon ID under "ShowCoupon" and the module that owns it under
		// "AppModuleID".
		b.putString("ShowCoupon", item.CouponID);
		b.putString("ModuleName", "Coupon");
		b.putString("AppModuleID", item.CouponModuleID);
		intent.putExtras(b); 
		startActivity(intent);
	}

	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> 
	{ 
		@Override 
		protected Boolean doInBackground(Void... params) 
		{   
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle("Messages");
			
		    // Returns entries keyed by the same strings that getMapSorting lists in display order.
		    mMap = WS.getNotifications();
			
			ArrayList<String> mapSorting = WS.getMapSorting();
	       // Every sorted key adds exactly one item, with no filtering, so the list length equals
	       // the number of sorting keys.
	       for( int Index=0; Index < mapSorting.size(); Index++ ){  
	       	 	HashMap<String, String> val = mMap.get(mapSorting.get(Index)); 
	       	 	UserNotification item = new UserNotification();
	       	 	
	       	 	item.NotificationID = 		val.get("NotificationID");
	       	 	item.AppID = 				val.get("AppID");
	       	 	item.Message = 				val.get("Message");
	       	 	item.Link = 				val.get("Link");
	       	 	item.InsertDate = 			val.get("InsertDate");
	       	 	item.ShowDate = 			val.get("ShowDate");
	       	 	// The read state comes from local preferences, not from the service, so reads
	       	 	// marked on this device are kept.
	       	 	item.Read = 				mPrefs.getNotificationState(val.get("NotificationID"));
	       	 	
	       	 	item.CouponID = val.get("CouponID");
	       	 	item.CouponModuleID = val.get("CouponModuleID");
	       	 	
	       	 	Notifications.add(item);
	       } 
	       return true; 
		}

		@Override 
		protected void onPostExecute(final Boolean result) 
		{    
			lvA = new UserNotificationsListViewAdapter(context, Notifications);
		    lvA.setPanelColor(theme.getContentPanelColor());
		    lvA.setTextColor(theme.getTextColor());
		    lvA.setTitleColor(theme.getTitleTextColor());
		    listview.setAdapter(lvA);
		    
		    //Apply Theme
			theme.applyTheme();
		    
		    lytRoot.setVisibility(View.VISIBLE);
		    
		    progress.dismiss();
		   
		    // An empty result still shows the themed, empty list, and the toast tells the user why
		    // it is blank.
		    if(Notifications.size() < 1){
			    Toast toast = Toast.makeText(getApplicationContext(), "No Messages Found", Toast.LENGTH_LONG);
				toast.show(); 
		    }
		        
		    super.onPostExecute(result); 
		} 
		
	} 

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imgHome:
			this.finish();
			break;
		
		} 
		
	}
}

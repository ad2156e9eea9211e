package com.ellavex.KENCOTE114625;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.Activities.ContactActivity;
import com.ellavex.KENCOTE114625.Activities.CouponActivity;
import com.ellavex.KENCOTE114625.Activities.DiscographyActivity;
import com.ellavex.KENCOTE114625.Activities.EventsActivity;
import com.ellavex.KENCOTE114625.Activities.FormsActivity;
import com.ellavex.KENCOTE114625.Activities.InterstitialActivity;
import com.ellavex.KENCOTE114625.Activities.Media2ColumnActivity;
import com.ellavex.KENCOTE114625.Activities.MediaCoverFlowActivity;
import com.ellavex.KENCOTE114625.Activities.MediaGridActivity;
import com.ellavex.KENCOTE114625.Activities.MediaListActivity;
import com.ellavex.KENCOTE114625.Activities.MenuActivity;
import com.ellavex.KENCOTE114625.Activities.PicWithActivity;
import com.ellavex.KENCOTE114625.Activities.RSSActivity2;
import com.ellavex.KENCOTE114625.Activities.ShoppingCartActivity;
import com.ellavex.KENCOTE114625.Activities.SocialLinksActivity;
import com.ellavex.KENCOTE114625.Activities.UserNotificationsActivity;
import com.ellavex.KENCOTE114625.Activities.WebViewActivity;
import com.ellavex.KENCOTE114625.Adapters.LauncherAdapter;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.Preferences;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class LauncherActivity extends ActivityWMenu
{
	//Static Variables
	private static final int MESSAGES_MENU_ID = Menu.FIRST + 2;

	//GridView
	private GridView gridview;
	private LauncherAdapter lA;
	private LinearLayout lytNav;
	
	//WebService
	private WebService WS;
	private WebService WS_AppLaunch;
	private Preferences mPrefs;

	//Used for toasts and resources
	private Context context;

	//Used to display progress
	private DialogProgress progress;

	//HashMaps
	private HashMap<String,HashMap<String,String>> mMap = new HashMap<String, HashMap<String,String>>();
	private HashMap<String,HashMap<String,String>> mMapModules = new HashMap<String, HashMap<String,String>>();

	private HashMap<Integer,GridViewIconInfo> mMapGridCells = new HashMap<Integer, GridViewIconInfo>();
	private HashMap<Integer,ModuleInfo> mMapModuleInfo = new HashMap<Integer, ModuleInfo>();

	private Theme theme;

	//AppInfo
	private String AdURL = "";
	private ShoppingCart sCart;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		//Used to Hide Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		//Set Content View
		setContentView(R.layout.launcher);

		gridview = (GridView) findViewById(R.id.gridview);
		lytNav = (LinearLayout)findViewById(R.id.lytNav);
		lytNav.setVisibility(View.GONE);
		mPrefs = new Preferences();

		context = this;
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// The position is used directly as a key of mMapModuleInfo, which is filled with
				// the same indices as the adapter's cells.
				ModuleInfo module = mMapModuleInfo.get(position);
				launchModuleActivity(module);
			}
		});

		//Initialize Progress Dialog
		progress = new DialogProgress(this);
		progress.setShowProgress(true);
		progress.show();

		//Retrieve HashMap
		WS = new WebService();
		WS_AppLaunch = new WebService();
		// The two tasks run independently. The grid is built only by RunWebServiceTask, and the
		// app-launch post has no effect on the screen.
		new RunAppLaunchTask().execute();
		new RunWebServiceTask().execute();

	}//Launcher

	private class RunAppLaunchTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params) 
		{
			// The result is ignored and the task always reports true.
			WS_AppLaunch.postAppLaunch();
			return (true);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
		
	}

	/**
	 * One grid cell's target module, filled from the web service or built locally for the messages
	 * and cart cells.
	 */
	private class ModuleInfo
	{
		public ModuleInfo(){};

		public String ModuleType = "";
		public String ModuleID = "";
		public String TabPosition = "";
		public String Title = "";
		public String ViewControler = "";
		public String IconImage = "";

		public Integer Position = 0;
	}

	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean>
	{
		int progressValue = 0;
		int progressMax = 0;
		String progressText;
		GridViewIconInfo NotificationIcon;
		ModuleInfo NotificationModule;
		
		GridViewIconInfo ShoppingCartIcon;
		ModuleInfo ShoppingCartModule;

		boolean showNotificationModule = false;

		boolean putNotificationFront = true;
		boolean putShoppingCartFront = true;


		@Override
		protected Boolean doInBackground(Void... params) 
		{
			boolean status = false;

			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setShowHome(false);
			theme.setPageTitle(getString(R.string.AppName));

			//Fill Map of Notifications
			mMap = WS.getNotifications();
			ArrayList<String> mapSorting = WS.getMapSorting();
			int Size = mapSorting.size();

			if(mMap.size() > 0)
			{
				mPrefs.loadNotifications();
				// A single notification with no stored state is enough to add the messages cell to
				// the grid.
				for(int Index = 0; Index < Size; Index++)
				{
					HashMap<String, String> val = mMap.get(mapSorting.get(Index));
					String NotificationID = val.get("NotificationID");
					if(mPrefs.getNotificationState(NotificationID) == null)
					{
						showNotificationModule = true;
					}
				}
			}

			mMapModules = WS.getModules();
			// The sort order is read again after getModules so the key order used below is the one
			// fetched with the modules, not with the notifications.
			mapSorting = WS.getMapSorting();
			// With no modules, status stays false and onPostExecute finishes the activity with an
			// error toast.
			if(mMapModules.size() < 1)
			{
				status = false;
			}
			else
			{
				progressMax = mMapModules.size();
				progress.setProgMax(progressMax);

				Size = mapSorting.size();
				for(int Index = 0; Index <Size; Index++)
				{
					HashMap<String, String> val = mMapModules.get(mapSorting.get(Index));

					ModuleInfo module = new ModuleInfo();

					//Used for determining which Activity to Launch
					module.ModuleID = val.get("ModuleID");
					module.ModuleType = val.get("ModuleType");
					module.IconImage = val.get("IconImage");
					module.TabPosition = val.get("TabPosition");
					module.Title = val.get("Title");
					module.ViewControler = val.get("ViewControler");

					//Need to update progressDialog
					progressText = "Downloading item \n [" + (Index+1) + " of " + progressMax + "]";
					progressValue = Index + 1;
					publishProgress();

					GridViewIconInfo icon = new GridViewIconInfo();
					icon.IconImage = WS.getImage(val.get("IconImage"));
					icon.IconText = val.get("Title");

					// Both maps share the same index keys. The click listener looks up a module by
					// the grid position, so any insert or shift must move icon and module
					// together.
					mMapGridCells.put(Index, icon);
					mMapModuleInfo.put(Index, module);
				}//for

				//Handle showing the notification module if needed
				if(showNotificationModule){

					NotificationModule = new ModuleInfo();
					NotificationModule.ModuleType = "UserNotifications";
					NotificationModule.Title = "Messages";

					Resources res = context.getResources();
					NotificationIcon = new GridViewIconInfo();
					NotificationIcon.IconImage = res.getDrawable(R.drawable.message);
					NotificationIcon.IconText = "Messages";

					if(!putNotificationFront) {
						mMapGridCells.put(Size, NotificationIcon);
						mMapModuleInfo.put(Size, NotificationModule);
						// Size counts the cells already placed, so the cart shift below also moves
						// the messages cell.
						Size++;
					}
					else{
						int i = 0;
						// Shifts every cell up one index, from the last down so each entry is
						// copied before it is overwritten. With Size 3, cells 0,1,2 become 1,2,3
						// and index 0 is free for the messages cell.
						for(i = Size-1; i >= 0; i--) {
							GridViewIconInfo cellIcon = mMapGridCells.get(i);
							ModuleInfo cellModule = mMapModuleInfo.get(i);
							mMapGridCells.put(i+1, cellIcon);
							mMapModuleInfo.put(i+1, cellModule);
						}

						mMapGridCells.put(0, NotificationIcon);
						mMapModuleInfo.put(0, NotificationModule);
						Size++;
					}
				}
				
				//Handle showing the shopping cart module if needed
				if(theme.isEcommerceEnabled()){

					ShoppingCartModule = new ModuleInfo();
					ShoppingCartModule.ModuleType = "ShoppingCart";
					ShoppingCartModule.Title = "Shopping Cart";

					Resources res = context.getResources();
					ShoppingCartIcon = new GridViewIconInfo();
					ShoppingCartIcon.IconImage = res.getDrawable(R.drawable.cart_empty);
					ShoppingCartIcon.IconText = "Shopping Cart";
					ShoppingCartIcon.IconImageName = "--Shopping Cart--";  //Used to discover which icon is which later
					sCart = MyApplication.getShoppingCart();

					int i = 0;
					// Same shift as for messages, but it runs after the messages cell was placed,
					// so the cart ends at index 0 and messages at index 1. For example, 3 modules
					// plus both extras give cart 0, messages 1, modules 2 to 4.
					for(i = Size-1; i >= 0; i--) {
						GridViewIconInfo cellIcon = mMapGridCells.get(i);
						ModuleInfo cellModule = mMapModuleInfo.get(i);
						mMapGridCells.put(i+1, cellIcon);
						mMapModuleInfo.put(i+1, cellModule);
					}

					mMapGridCells.put(0, ShoppingCartIcon);
					mMapModuleInfo.put(0, ShoppingCartModule);
				}

				status = true;
			}//else

			return status;
		}//doInBackground

		@Override
		protected void onProgressUpdate(Void... values) 
		{
			progress.setText(progressText);
			progress.setProgValue(progressValue);			
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) 
		{
			// The dialog is dismissed first so it is closed whether the grid is shown or the
			// activity finishes.
			progress.dismiss();

			if(result)
			{
				gridview.setBackgroundDrawable(null);
				lA = new LauncherAdapter(context, mMapGridCells);
				lA.setPanelColor(theme.getTitlePanelColor());
				lA.setTextColor(theme.getTextColor());
				lA.setTitleColor(theme.getTitleTextColor());

				gridview.setAdapter(lA);
				
				theme.applyTheme();
			}
			else
			{
				criticalError();
			}//else

			super.onPostExecute(result);
		}//Post
	}//RunWebServiceTask

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			case MESSAGES_MENU_ID:
				ModuleInfo module = new ModuleInfo();
				module.Title = "Messages";
				module.ModuleType = "UserNotifications";
				launchModuleActivity(module);
				return true;
			default:
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		
			// The item is added only while the menu holds exactly three entries. Once it is added
			// the menu holds four, so later calls do not add it again.
			if(menu.size() == 3)
			menu.add(0, MESSAGES_MENU_ID, 0, "View All Messages").setIcon(R.drawable.messages);
			
		return super.onPrepareOptionsMenu(menu);
		
	}
	
	private void criticalError() //Method of an Activity
	{
		// The application context is used because the activity finishes right after the toast is
		// shown.
		Toast toast = Toast.makeText(context.getApplicationContext(), "An Error has occured!\n" +
				"You may need to turn on your Data connection or WIFI.\n" +
				"Please try again later.", Toast.LENGTH_LONG);
		toast.show();
		finish();
	}
	
	private boolean launchModuleActivity(ModuleInfo module){
	
		String AppModuleID = module.ModuleID;
		
		String ModuleName = module.Title;
		Class myClass;
		String ModuleType = module.ModuleType;
		Bundle b = new Bundle();
		
		// Maps the module type to its activity. Unknown types launch nothing and return false.
		if (module.ModuleType.equals("Contact")){
			myClass = ContactActivity.class;
		}else if (module.ModuleType.equals("URL")){
			myClass = WebViewActivity.class;
			// URL and Contents both open in the web view and fetch their content from the web
			// service.
			b.putBoolean("loadFromWS", true);
		}else if (module.ModuleType.equals("SocialLinks")){
			myClass = SocialLinksActivity.class;
		}else if (module.ModuleType.equals("Contents")){
			myClass = WebViewActivity.class;
			b.putBoolean("loadFromWS", true);
		}else if (module.ModuleType.equals("RSS")){
			myClass = RSSActivity2.class;
		}else if (module.ModuleType.equals("Coupon")){
			myClass = CouponActivity.class;
		}else if (module.ModuleType.equals("SoundBoard")){
			myClass = MediaGridActivity.class;
		}else if (module.ModuleType.equals("Forms")){
			myClass = FormsActivity.class;
		}else if (module.ModuleType.equals("Events")){
			myClass = EventsActivity.class;
		}else if (module.ModuleType.equals("Discography")){
			myClass = DiscographyActivity.class;
		}else if ((module.ModuleType.equals("PhotosCoverFlow")) ||
				(module.ModuleType.equals("VideosCoverFlow"))){
			myClass = MediaCoverFlowActivity.class;
		}else if ((module.ModuleType.equals("PhotosGrid")) ||
				(module.ModuleType.equals("VideosGrid"))){
			myClass = MediaGridActivity.class;
		}else if ((module.ModuleType.equals("Photos2Column")) ||
				(module.ModuleType.equals("Videos2Column"))){
			myClass = Media2ColumnActivity.class;
		}else if ((module.ModuleType.equals("PhotosList")) ||
				(module.ModuleType.equals("VideosList"))){
			myClass = MediaListActivity.class;
		}else if (module.ModuleType.equals("Menus")){
			myClass = MenuActivity.class;
		}else if (module.ModuleType.equals("PicWith")){
			myClass = PicWithActivity.class;
		}else if (module.ModuleType.equals("ShoppingCart")){
			myClass = ShoppingCartActivity.class;
		}else if (module.ModuleType.equals("UserNotifications")){
			myClass = UserNotificationsActivity.class;
		}else{
			return false;
		}
		
		// Every module opens through InterstitialActivity, which receives the target class name in
		// "ModuleClass".
		Intent intent = new Intent(this, InterstitialActivity.class);
		b.putString("AppModuleID", AppModuleID);
		b.putString("ModuleName", ModuleName);
		b.putString("ModuleType", ModuleType);	
		b.putString("ModuleClass", myClass.getName());	
		b.putBoolean("displayAd", false);	
		b.putString("AdURL", AdURL);	
		intent.putExtras(b);
	
		startActivity(intent);
		return true;
	}
	
	@Override
	protected void onResume() {
		
		//only do it if ecommerce is enabled and the grid has been built
		if (theme != null && theme.isEcommerceEnabled() && lA != null){
			this.lA.notifyDataSetChanged();	
		}
		
		super.onResume();
	}
}

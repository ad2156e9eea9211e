/*
 * Shows a grid of social links for one app module. onCreate reads the module ID and name from the
 * launching intent, hides the root layout, shows a progress dialog and starts a background task.
 * The task fetches the module's entries from WebService and walks them in the order given by
 * getMapSorting. It fills two maps keyed by the same grid position, one with icons for the adapter
 * and one with link data for taps. onPostExecute binds the icons to the GridView, applies the
 * theme and reveals the layout, and tapping a cell opens that position's link in WebViewActivity.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.GridViewImageAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class SocialLinksActivity extends ActivityWMenu implements OnClickListener{
	
	private GridView 	gridview;
	private Context 	context;
	private WebService 	WS;
	
	private HashMap<String, HashMap<String, String>> mMap 	= new HashMap<String, HashMap<String, String>>();
	/**
	 * Keyed by grid position, with the same keys as mMapGridCells, so a tapped cell finds its link
	 * here.
	 */
	private HashMap<Integer, SocialInfo> 			mMapSocialInfo 	= new HashMap<Integer, SocialInfo>();
	private HashMap<Integer, GridViewIconInfo>  	mMapGridCells 	= new HashMap<Integer, GridViewIconInfo>();
	private DialogProgress 	progress;
	private LinearLayout 	lytRoot;
	private String 			AppModuleID 		= "";
	private Theme 			theme;
	private String 			ModuleName = "";
	private ImageView imgHome;
	private ImageView imgShare;
	private Ads 	myAd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_view);
		
		gridview 	= (GridView) findViewById(R.id.socialgridview);
		context 	= this;
		
        gridview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
            	// The position is the key because both maps were filled with the same GridIndex,
            	// in the order the adapter shows them.
            	SocialInfo social = mMapSocialInfo.get(position);
            	launchSocialActivity_webView(social);
            }
        });
        
        Bundle b = getIntent().getExtras();
        // The launching intent is expected to carry both AppModuleID and ModuleName as string
        // extras.
        AppModuleID = b.getString("AppModuleID");
        ModuleName = b.getString("ModuleName");
        
        lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
        // Stays hidden until onPostExecute has filled the grid and applied the theme.
        lytRoot.setVisibility(View.INVISIBLE);
        myAd = new Ads(lytRoot);
		imgHome = (ImageView) this.findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this); 
		imgShare = (ImageView) this.findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);
        
        progress = new DialogProgress(this);
        progress.show();
        
        WS = new WebService();
		RunWebServiceTask runWS = new RunWebServiceTask();
		runWS.execute();  
	}
	
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> 
	{ 
		@Override 
		protected Boolean doInBackground(Void... params) 
		{ 
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
			theme.setShowShare(true);
			
			mMap = WS.getModuleInfo(WebService.ModuleName.SOCIAL_LINKS, AppModuleID);
			
			ArrayList<String> mapSorting = WS.getMapSorting();

			// GridIndex advances only for entries that are kept, so the keys stay dense. For
			// sorted entries A with a link, B with an empty link and C with a link, A gets 0 and C
			// gets 1.
			int GridIndex = 0;
			for( int Index=0; Index < mapSorting.size(); Index++ ){  
	       	 	HashMap<String, String> val = mMap.get(mapSorting.get(Index)); 
	
	       	    SocialInfo social = new SocialInfo();
	       	    
	       	    // Entries with an empty Link are left out of both maps and never reach the grid.
	       	    if(!val.get("Link").equals("")) {
		       	    social.Link 		= val.get("Link");
		       	    social.ImagePath	= val.get("ImagePath");
		       	    social.SocialName	= val.get("SocialName");
		       	    
		       	 	GridViewIconInfo icon = new GridViewIconInfo();
		       	 	// The icon image is fetched here, inside doInBackground, so the download runs
		       	 	// on the task's background thread.
		       	 	icon.IconImage = WS.getImage(val.get("ImagePath"));
		       	 	icon.IconText = val.get("SocialName");
		       	    mMapGridCells.put(GridIndex, icon);
		       	    mMapSocialInfo.put(GridIndex, social);
		
		       	    GridIndex++;
	       	    } 
	       }
	       return true; 
		}

		@Override
		protected void onPostExecute(final Boolean result) 
		{ 
			progress.dismiss();
			
	       // The adapter reads the cells from mMapGridCells, which doInBackground has finished
	       // filling before onPostExecute runs.
	       GridViewImageAdapter gvIA = new GridViewImageAdapter(context, mMapGridCells);
		   gvIA.setGridCellLayout(R.layout.grid_view_cells);
		   gvIA.setPanelColor(theme.getTitlePanelColor());
		   gvIA.setTextColor(theme.getTextColor());
		   gvIA.setTitleColor(theme.getTitleTextColor());
		   gridview.setAdapter(gvIA);
		   
		   //Apply Theme
		   theme.applyTheme();
		   lytRoot.setVisibility(View.VISIBLE);
		   
		   super.onPostExecute(result); 
		} 
	}  
	
	protected void launchSocialActivity_Intent(SocialInfo social) {
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(social.Link)); 
        startActivity(intent);
	}
	
	protected void launchSocialActivity_webView(SocialInfo social) {
		String loadURL = social.Link;
		Bundle b = new Bundle();
		Intent intent = new Intent(this, WebViewActivity.class);
		b.putString("loadURL", loadURL);
		b.putString("ModuleName", social.SocialName);
		intent.putExtras(b); 
		startActivity(intent);
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.imgHome:
				this.finish();
				break;
			case R.id.imgShare:
				String Social = "";
				// The share URL is the theme's share URL, then a slash, then the module ID, then a
				// slash. For example, base "x" and module ID "42" give "x/42/".
				shareModule("Brightlink Social Links", Social, theme.getShareURL() + "/" + AppModuleID + "/");	
				break;
		}
	}
	
	/**
	 * Holds one entry's link, image path and display name, each defaulting to an empty string.
	 */
	private class SocialInfo {
		
		public String Link;
		public String ImagePath;
		public String SocialName;
		public SocialInfo() {
			Link = "";
			ImagePath = "";
			SocialName = "";
		}
	}

}

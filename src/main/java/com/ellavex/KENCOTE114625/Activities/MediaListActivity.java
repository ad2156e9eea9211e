/*
 * Shows a list of photo or video thumbnails for one module, loaded from a web service in the
 * background. onCreate reads AppModuleID, ModuleName and ModuleType from the intent extras, hides
 * the root layout, shows a progress dialog and starts RunWebServiceTask. The task fetches the
 * module's entries for the given type and walks them in the order from WS.getMapSorting(). For
 * each entry it downloads the thumbnail and adds a MediaItem to mMapMediaInfo and a path or link
 * to MediaStringArray, publishing progress as it goes. onPostExecute binds the list adapter,
 * dismisses the dialog, applies the theme and reveals the layout; tapping a row opens a fullscreen
 * photo view or the video link.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.MediaListViewAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.MediaItem;
import com.ellavex.KENCOTE114625.Utilities.ParseRSS;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.mcsoxford.rss.RSSItem;

public class MediaListActivity extends ActivityWMenu implements View.OnClickListener {
	private ListView listview;
	private Context context;
	private ParseRSS rss;
	private DialogProgress progress;
	private Theme theme;
	private LinearLayout lytRoot;
	private ImageView imgHome;
	private ImageView imgShare;
	private TextView txtNav;
	private Ads myAd;
	private WebService WS;
	
    /**
     * Holds, per item and in the same index order as mMapMediaInfo, the full image path for photos
     * or the video link for videos; the fullscreen activity receives the whole list together with
     * the tapped position.
     */
    private ArrayList<String> MediaStringArray = new ArrayList<String>();
	/**
	 * Entries from getModuleInfo keyed by entry key; each value maps field names such as "Name" or
	 * "ImageThumbnailFilePath" to strings.
	 */
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, String> mMapAppInfo = new HashMap<String, String>();
	/**
	 * Keyed by the sorted loop index 0, 1, 2..., which the click handler looks up by row position.
	 */
	private HashMap<Integer, MediaItem> mMapMediaInfo = new HashMap<Integer, MediaItem>();
	private String AppModuleID = "";
	private String ModuleName = "";
	private String ModuleType = "";
	/**
	 * Caps both the progress maximum and the loading loop; with 250 entries, only the first 200 in
	 * sorted order become items.
	 */
	static final int MAX_IMAGES = 200;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_list_view);
        listview = (ListView) findViewById(R.id.lstMedia);
        context = this;
        
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {               	
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// Rows are looked up by position, so the map keys must match the adapter's row
        		// order.
        		MediaItem media = mMapMediaInfo.get(position);
        	    
            	Log.d("EllaVex", "Media Clicked: "+position);

        		// Any other ModuleType makes a row tap do nothing beyond logging.
        		if (ModuleType.equals("PhotosList")) {
    	            Intent intent = new Intent(context, MediaFullscreenActivity.class);
    	            Bundle b = new Bundle();
    	            b.putInt("position", position);
    	            b.putStringArrayList("MediaStringArray", MediaStringArray);
    	            intent.putExtras(b);
    	            startActivity(intent);   
        		} else if (ModuleType.equals("VideosList")) {
                	Log.d("EllaVex", "Video Clicked: "+position);
        		
        			// An empty VideoLink shows an error toast instead of launching a viewer.
        			if (!media.VideoLink.equals("")) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(media.VideoLink));
                        startActivity(i);        			
        			} else {
        				Toast toast = Toast.makeText(getApplicationContext(), "An error has occured, please try again later.", Toast.LENGTH_SHORT);
        				toast.show(); 
        			}
        		}
        	}
        	
        });
        
        // The task started at the end of onCreate reads ModuleType and AppModuleID, so these must
        // be set before it runs.
        Bundle b = getIntent().getExtras();
        AppModuleID = b.getString("AppModuleID");
        ModuleName = b.getString("ModuleName");
        ModuleType = b.getString("ModuleType");
    	
    	lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
	    // The root stays invisible until onPostExecute has filled and themed the list.
	    lytRoot.setVisibility(View.INVISIBLE);	        

	    myAd = new Ads(lytRoot);
	    
	    imgHome = (ImageView) findViewById(R.id.imgHome);
		// Register this activity as the onClick listener
	    imgHome.setOnClickListener(this);
	    
	    imgShare = (ImageView) findViewById(R.id.imgShare);
		// Register this activity as the onClick listener
	    imgShare.setOnClickListener(this);
	    
	    txtNav = (TextView) findViewById(R.id.txtPageTitle);
	    txtNav.setText(ModuleName);
    	
	    progress = new DialogProgress (this);
	    progress.setShowProgress(true);
        progress.show();
	    
	    WS = new WebService();
	    
	    // Started last so that every field the task reads is already initialised.
	    new RunWebServiceTask().execute();	    	    	    
	    
	}	
	
	/**
	 * Opens WebViewActivity with the item's link as "loadURL" and the feed title from rss as
	 * "ModuleName".
	 */
	private void launchWebViewActivity_Intent(RSSItem item) {
		String loadURL = item.getLink().toString(); 
		Bundle b = new Bundle();
		Intent intent = new Intent(MediaListActivity.this, WebViewActivity.class);
		b.putString("loadURL", loadURL);
		b.putString("ModuleName", rss.getTitle());
		intent.putExtras(b);
		startActivity(intent);		
	}
	
	/**
	 * Does nothing until the progress dialog has been created.
	 */
	public void setProgressText(String t) {
		if (progress != null)
			progress.setText(t);		
	}
	
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
	    case R.id.imgHome:
	        finish();
	        break;	

	    case R.id.imgShare:
	    	String MediaList = "";
	    	// The share link is the theme's share URL plus "/" + AppModuleID + "/"; theme is the
	    	// instance created inside RunWebServiceTask.
	    	shareModule("EllaVex Media List", MediaList, theme.getShareURL() + "/" + AppModuleID + "/");
	        break;	        
	        
	    default:
	        break;
	}
	}	 
	
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
	    /**
	     * Written in doInBackground just before each publishProgress and read back by
	     * onProgressUpdate on the UI thread.
	     */
	    String progressText;
	    int progressValue;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
		    theme.setShowShare(true);
					
		    if (ModuleType.equals("PhotosList")) {
		    	mMap = WS.getModuleInfo(WebService.ModuleName.PHOTOS_LIST, AppModuleID);
		    	Log.d("ellavex", "calling WS.getModuleInfo(PHOTOS_LIST)");		    		
		    } else
		    if (ModuleType.equals("VideosList")) {
		    	mMap = WS.getModuleInfo(WebService.ModuleName.VIDEOS_LIST, AppModuleID);
		    	Log.d("ellavex", "calling WS.getModuleInfo(VIDEOS_LIST)");		    		
		    } 
			
		    // Gives the keys of mMap in display order; the loop below follows this order rather
		    // than the HashMap's own order.
		    ArrayList<String> mapSorting = WS.getMapSorting();
						
            // Example: 40 entries keep a maximum of 40, while 300 entries are clamped to 200.
            int totalThumbnails = mMap.size();
            
            if (totalThumbnails > MAX_IMAGES)
            	totalThumbnails = MAX_IMAGES;
            
            progressText = "Downloading image thumbnails...";
            
            progress.setProgMax(totalThumbnails);			    

		    for (int Index = 0; Index < mapSorting.size(); Index++) {
		    	HashMap<String, String> val = mMap.get(mapSorting.get(Index));
            	
            	MediaItem media = new MediaItem();

			    if (ModuleType.equals("PhotosList")) {
		    		// Index + 1 makes the counter 1-based, so the third item shows "[3 of 40]".
		    		progressText = "Downloading thumbnail \n [" +(Index + 1)+ " of " + totalThumbnails+ "]";
		    		progressValue = (Index + 1);
		    		publishProgress();
            		media.ImageFilePath = val.get("ImageFilePath");
            		media.ImageThumbnailFilePath = val.get("ImageThumbnailFilePath"); 
            		media.ImageThumbnailDrawable = WS.getImage(val.get("ImageThumbnailFilePath"));
            		media.Name = val.get("Name");
            		media.Description = val.get("Description");
            		
            		// The index used as key is the same one used for MediaStringArray, which keeps
            		// both collections aligned.
            		mMapMediaInfo.put(Index, media);
            		MediaStringArray.add(media.ImageFilePath);

			    } else
			    if (ModuleType.equals("VideosList")) {
		    		progressText = "Downloading thumbnail \n [" +(Index + 1)+ " of " + totalThumbnails+ "]";
		    		progressValue = (Index + 1);
		    		publishProgress();
            		media.VideoLink = val.get("VideoLink");
            		media.ImageThumbnailFilePath = val.get("ImageThumbnailFilePath"); 
            		media.ImageThumbnailDrawable = WS.getImage(val.get("ImageThumbnailFilePath"));
            		media.Name = val.get("Name");
            		media.Description = val.get("Description");
            		
            		mMapMediaInfo.put(Index, media);
            		MediaStringArray.add(media.VideoLink);
			    	
			    } 
		    	
			    // Stops after the item at Index 199, so at most MAX_IMAGES items are loaded.
			    if (Index + 1 >= MAX_IMAGES) {
			    	break;
			    }
		    }
		    
			return true;
		}
		
        @Override
        protected void onProgressUpdate(Void... values) {
        	progress.setText(this.progressText);
    		progress.setProgValue(this.progressValue);
            super.onProgressUpdate(values);
        }
		
        
		@Override
		protected void onPostExecute(final Boolean result) {
			// Built only after every item has been loaded, so the adapter sees the complete map.
			MediaListViewAdapter mlvA = new MediaListViewAdapter(context, mMapMediaInfo);
    		mlvA.setPanelColor(theme.getContentPanelColor());
    		mlvA.setTextColor(theme.getTextColor());
    		mlvA.setTitleColor(theme.getTitleTextColor());

    		listview.setAdapter(mlvA);	
            
            // The dialog is dismissed, the theme applied and only then the layout revealed, so the
            // user never sees the unthemed list.
            progress.dismiss();
            
            theme.applyTheme();
            
			lytRoot.setVisibility(View.VISIBLE);	
			
			super.onPostExecute(result);
		}

	}	
	
}

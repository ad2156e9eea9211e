/*
 * Shows a themed grid for one module whose kind, PhotosGrid, SoundBoard or VideosGrid, arrives
 * with its id and name in the launching intent. onCreate hides the root layout, shows a progress
 * dialog and starts a background task that fetches the module's entries through WebService and
 * walks them in the order given by getMapSorting. For each entry with media it downloads a
 * thumbnail or sound and adds one cell to mMapGridCells under a consecutive index, along with a
 * MediaItem for sounds and videos or a full-size path for photos. When the task finishes it builds
 * the adapter, applies the theme and reveals the layout; cell taps then open the fullscreen
 * viewer, play the sound or open the video link by that same index.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.MediaGridViewImageAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.MediaItem;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaGridActivity extends ActivityWMenu implements View.OnClickListener {
    private GridView gridview;
    private Context context;
    private Theme theme;
    private String AppModuleID = "";
	private String ModuleName = "";
    private String ModuleType = "";
    private WebService WS;
    private Ads myAd;
    private DialogProgress progress;
    private ImageView imgHome;
    private ImageView imgShare;
    private LinearLayout lytRoot;
    private TextView txtNav;
    /**
     * At most one player is held: a sound tap stops and releases the previous one before creating
     * another, and onPause stops it.
     */
    private MediaPlayer mPlayer;
    /**
     * Full-size image paths for PhotosGrid, appended in cell order, so a tapped cell position is
     * also the index handed to the fullscreen viewer.
     */
    private ArrayList<String> MediaStringArray = new ArrayList<String>();
    /**
     * Module entries keyed by the strings that getMapSorting lists; each value maps field names
     * such as Name, Sound or ImageThumbnailFilePath to strings.
     */
    private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
    /**
     * Keyed by compacted cell index rather than source entry index, since entries without media
     * are skipped.
     */
    private HashMap<Integer, MediaItem> mMapMediaInfo = new HashMap<Integer, MediaItem>();
    private HashMap<Integer, GridViewIconInfo> mMapGridCells = new HashMap<Integer, GridViewIconInfo>();
    /**
     * Caps both the progress dialog maximum and the number of source entries the task walks.
     */
    final static int MAX_IMAGES = 200;
    private int layout = R.layout.media_gridview_cells;
	
	@Override
	protected void onPause() {
        if(mPlayer != null) {
        	mPlayer.stop();
        }

        super.onPause();
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features have to be requested before content is set, so this comes ahead of
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.media_grid_view);
        
        gridview = (GridView) findViewById(R.id.mediagridview);
        this.context = this;

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	// Cell positions line up with MediaStringArray and mMapMediaInfo because the task
            	// fills all of them with the same counter.
            	if (ModuleType.equals("PhotosGrid")) {
                    Intent intent = new Intent(context, MediaFullscreenActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("position", position);
                    b.putStringArrayList("MediaStringArray", MediaStringArray);
                    intent.putExtras(b);
                    startActivity(intent);
            	}
            	else if (ModuleType.equals("SoundBoard")) {
            		MediaItem sound = mMapMediaInfo.get(position);
            		if (sound != null) {
            	        // Releasing the old player frees it before a new sound starts.
            	        if(mPlayer != null) {
            	        	mPlayer.stop();
            	        	mPlayer.release();
            	        	mPlayer = null;
            	        }
            	        
            	        if (sound.SoundFile != null) {
            	        	// MediaPlayer.create returns null when the source cannot be prepared,
            	        	// which the check below covers.
            	        	mPlayer = MediaPlayer.create(context, Uri.parse(sound.SoundFile));
	    					if (mPlayer != null) {
	    						mPlayer.start();
	    					}
            	        }
            		}
            	}
            	else if (ModuleType.equals("VideosGrid")) {
                    MediaItem video = mMapMediaInfo.get(position);
                    // An empty link gets a short toast instead of a view intent.
                    if (!video.VideoLink.equals("")) {
                    	Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(video.VideoLink));
                    	startActivity(videoIntent);
                    } 
                    else {
    					Toast toast = Toast.makeText(getApplicationContext(), "The video is not currently available, please try again later.", Toast.LENGTH_SHORT);
    					toast.show();
                    }
            	}
            }
        });
        
        Bundle extras = getIntent().getExtras();
        AppModuleID = extras.getString("AppModuleID");
		ModuleName = extras.getString("ModuleName");
        ModuleType = extras.getString("ModuleType");
        lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
        // Kept hidden until the task has set the adapter and applied the theme.
        lytRoot.setVisibility(View.INVISIBLE);
        myAd = new Ads(lytRoot);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgHome.setOnClickListener(this);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        txtNav = (TextView) findViewById(R.id.txtPageTitle);
        txtNav.setText(ModuleName);
        progress = new DialogProgress(this);
        progress.setShowProgress(true);
        progress.show();
        
        WS = new WebService();
        new RunWebServiceTask().execute();
    }
	
	public void setProgressText(String t) {
		if (progress != null) {
			progress.setText(t);
		}
	}
    
    @Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imgHome:
				finish();
				break;
			case R.id.imgShare:
				String MediaGrid = "";
				// The link is the theme's share URL followed by the module id between slashes,
				// sent with an empty message body.
				shareModule("EllaVex Form", MediaGrid, theme.getShareURL() + "/" + AppModuleID + "/");
				
				break;
		}
		
	}



    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Written on the background thread before each publishProgress and read in
         * onProgressUpdate on the UI thread.
         */
        String progressText;
		int progressValue = 0;

    	@Override
		protected Boolean doInBackground(Void... params) {
			// The theme built here is used later by onPostExecute and by the share button.
			theme = new Theme(findViewById(R.id.lytRoot));
	        theme.setPageTitle(ModuleName);
	        theme.setShowShare(true);
	        if (ModuleType.equals("PhotosGrid")) {
	            mMap = WS.getModuleInfo(WebService.ModuleName.PHOTOS_GRID, AppModuleID);
	        }
	        else if (ModuleType.equals("SoundBoard")) {
	            mMap = WS.getModuleInfo(WebService.ModuleName.SOUNDBOARD, AppModuleID);
	        }
	        else if (ModuleType.equals("VideosGrid")) {
	        	mMap = WS.getModuleInfo(WebService.ModuleName.VIDEOS_GRID, AppModuleID);
	        }
            // The loop walks keys in this list's order, so cell order follows it rather than
            // HashMap iteration order.
            ArrayList<String> mapSorting = WS.getMapSorting();
            int totalThumbnails = mMap.size();
            // Example: 250 entries give a progress maximum of 200.
            if (totalThumbnails > MAX_IMAGES) totalThumbnails = MAX_IMAGES;
            progressText = "Downloading image thumbnails...";
			progress.setProgMax(totalThumbnails);
            
            // ArrayIndex counts only kept entries while Index counts every entry walked; with
            // entries A (empty thumbnail path), B and C, B becomes cell 0 and C cell 1, while the
            // progress text shows "2 of" and "3 of".
            int ArrayIndex = 0;
            for (int Index = 0; Index < mapSorting.size(); Index++) {
            	HashMap<String, String> val = mMap.get(mapSorting.get(Index));
            	
            	if (ModuleType.equals("PhotosGrid")) {
            		if (!val.get("ImageThumbnailFilePath").equals("")) {
                    	progressText = "Downloading thumbnail \n [" + (Index + 1) + " of " + totalThumbnails + "]";
            			progressValue = (Index + 1);
            			publishProgress();
            			GridViewIconInfo icon = new GridViewIconInfo();
            			icon.IconImage = WS.getImage(val.get("ImageThumbnailFilePath"));
            			icon.IconText = val.get("Name");
                        mMapGridCells.put(ArrayIndex, icon);
                        ArrayIndex++;
                        MediaStringArray.add(val.get("ImageFilePath"));
            		}
            	}
            	else if (ModuleType.equals("SoundBoard")) {
            		layout = R.layout.media_gridview_cells;
            		if (!val.get("Sound").equals("")) {
                    	progressText = "Downloading sound \n [" + (Index + 1) + " of " + totalThumbnails + "]";
            			progressValue = (Index + 1);
            			publishProgress();
            			MediaItem sound = new MediaItem();
            			sound.SoundFile = WS.getAudio(val.get("Sound"));
            			// A sound whose download yields null gets no cell, so sound entries and
            			// cells keep the same indices.
            			if (sound.SoundFile != null) {
                			GridViewIconInfo icon = new GridViewIconInfo();
                			icon.IconImage = WS.getImage(val.get("Image"));
                			icon.IconText = val.get("Name");
                            mMapGridCells.put(ArrayIndex, icon);
                            mMapMediaInfo.put(ArrayIndex, sound);
                            ArrayIndex++;
            			}
            		}
            	}
            	else if (ModuleType.equals("VideosGrid")) {
            		if (!val.get("ImageThumbnailFilePath").equals("")) {
            			MediaItem video = new MediaItem();
            			video.VideoLink = val.get("VideoLink");
                    	progressText = "Downloading thumbnail \n [" + (Index + 1) + " of " + totalThumbnails + "]";
            			progressValue = (Index + 1);
            			publishProgress();
            			GridViewIconInfo icon = new GridViewIconInfo();
            			icon.IconImage = WS.getImage(val.get("ImageThumbnailFilePath"));
            			mMapGridCells.put(ArrayIndex, icon);
            			mMapMediaInfo.put(ArrayIndex, video);
            			ArrayIndex++;
            		}
            	}
            	// Stops after MAX_IMAGES source entries, counted whether or not they produced a
            	// cell.
            	if (Index + 1 >= MAX_IMAGES) break;
            }
            
			return true;

		}
		
		
    	@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread, so the dialog can be updated here.
			progress.setText(progressText);
			progress.setProgValue(progressValue);
			super.onProgressUpdate(values);
		}

		
		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();

			// The adapter receives cells keyed 0..n-1 in walk order, matching the indices the
			// click listener uses.
			MediaGridViewImageAdapter gvIA = new MediaGridViewImageAdapter(context, mMapGridCells);
			gvIA.setGridCellLayout(layout);
			gvIA.setPanelColor(theme.getTitlePanelColor());
			gvIA.setTextColor(theme.getTextColor());
			gvIA.setTitleColor(theme.getTitleTextColor());
            gridview.setAdapter(gvIA);

            theme.applyTheme();

            // Revealed only after the adapter and theme are in place.
            lytRoot.setVisibility(View.VISIBLE);

			super.onPostExecute(result);
		}
    	
    }
}

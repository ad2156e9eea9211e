/*
 * Shows an RSS feed that the web service has already split into typed entries, with images, and
 * opens a tapped item's link in WebViewActivity. onCreate hides the layout, shows a progress
 * dialog and starts RunWebServiceTask. Its background step fetches the module's entries and walks
 * them in the order from WS.getMapSorting(): a "channel" entry sets the feed title, link and
 * description, an "image" entry downloads the feed image, and each "item" entry becomes an
 * RSSItem, fetching its image when it names one. Progress goes out per entry through two task
 * fields, and onPostExecute binds RSSItems to the list, then themes and reveals the layout.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.RSSListViewAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.RSSItem;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class RSSActivity2 extends ActivityWMenu implements View.OnClickListener {

	private LinearLayout lytRoot;
    private DialogProgress progress;

	private WebService WS;

	private ImageView imgHome;
	private ImageView imgShare;
	private Theme theme;
	private ListView listview;
	private Context context;

	private HashMap<String, HashMap<String,String>> mMap = new HashMap<String, HashMap<String,String>>();
	private HashMap<String, String> mMapEntry = new HashMap<String, String>();
	/**
	 * Entry keys in display order, filled from the web service after getModuleInfo; the background
	 * loop walks these rather than mMap's unordered keys.
	 */
	private ArrayList<String> mapSorting = new ArrayList<String>();

    //Parsed feed contents
    private ArrayList<RSSItem> RSSItems = new ArrayList<RSSItem>();
    /**
     * Set from the "channel" entry; besides going to the adapter, it is sent to WebViewActivity as
     * the ModuleName extra.
     */
    private String RSSTitle = "";
    private String RSSLink = "";
    private String RSSDescription = "";
    /**
     * Set from the "image" entry and passed to the adapter as its image link.
     */
    private String RSSImageLink = "";
    private Drawable RSSImageDrawable = null;

	private String AppModuleID = "";
	private String ModuleName = "";

	private Ads myAd;

	@Override
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rss_view);

		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		lytRoot.setVisibility(LinearLayout.INVISIBLE);

		myAd = new Ads(lytRoot);

		listview = (ListView) findViewById(R.id.lstRSS);
		context = this;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // RSSItems gets one element per "item" entry in sort order and is handed straight
                // to the adapter, so position indexes it directly.
                RSSItem item = RSSItems.get(position);
				launchWebViewActivity_Intent(item);
			}
		});

		Bundle b = getIntent().getExtras();
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");

		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		lytRoot.setVisibility(LinearLayout.INVISIBLE);

		imgHome = (ImageView)findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);

		imgShare = (ImageView)findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);

        progress = new DialogProgress(this);
        progress.show();

		WS = new WebService();
        new RunWebServiceTask().execute();

	}

	private void launchWebViewActivity_Intent(RSSItem item){
		// Item links are used as the web service gives them, without trimming.
		String loadURL = item.Link;

		Bundle b = new Bundle();
		Intent intent = new Intent(this, WebViewActivity.class);
		b.putString("loadURL", loadURL);
		// The feed's channel title, not the module name, labels the web view.
		b.putString("ModuleName", RSSTitle);
		intent.putExtras(b);
		startActivity(intent);
	}

	public void onClick(View v) {
		switch(v.getId()){
        case R.id.imgHome:
            finish();
            break;
        case R.id.imgShare:
            String RSS = "";
            // The shared address is the share URL, a slash, the module id and a slash; for example
            // share URL "S" and id "42" give "S/42/".
            shareModule("EllaVex RSS", RSS, theme.getShareURL() + "/" + AppModuleID + "/");
            break;
        default:
            break;
        }
	}

    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * progressText and progressValue carry status from doInBackground to onProgressUpdate,
         * since publishProgress is called with no values.
         */
        String progressText;
        int progressValue = 0;

        @Override
        protected Boolean doInBackground(Void... arg0) {
            //Call Web Service to get module info
            theme = new Theme(findViewById(R.id.lytRoot));
            theme.setPageTitle(ModuleName);
            // Turns on the share icon that onClick handles through imgShare.
            theme.setShowShare(true);

            mMap = WS.getModuleInfo(WebService.ModuleName.RSS, AppModuleID);
            mMapEntry = mMap.get("0");
            mapSorting = WS.getMapSorting();

            // The bar's maximum is the total entry count, including channel and image entries, so
            // each loop pass moves it one step; with 10 entries the third pass shows "[3 of 10]"
            // and a value of 3.
            int totalItems = mMap.size();
            HashMap<String, String> val;
            RSSItem item;
            progressText = "Downloading image thumbnails...";
            progress.setProgValue(0);
            progress.setProgMax(totalItems);

            for(int Index = 0; Index < mapSorting.size(); Index++){
                val = mMap.get(mapSorting.get(Index));
                progressText = "Downloading item \n [" + (Index+1) + " of " + totalItems + "]";
                progressValue = Index + 1;
                // Triggers onProgressUpdate on the UI thread, which reads the two fields just set.
                publishProgress();

                // Every entry must carry a "type"; values other than channel, image or item are
                // passed over.
                if(val.get("type").equals("channel")){
                    RSSTitle = val.get("title");
                    RSSLink = val.get("link");
                    RSSDescription = val.get("description");
                }else if(val.get("type").equals("image")){
                    RSSImageLink = val.get("url");
                    // Downloaded here on the background thread so the network fetch doesn't block
                    // the UI.
                    RSSImageDrawable = WS.getImage(val.get("url"));
                }else if(val.get("type").equals("item")){
                    item = new RSSItem();

                    item.Description = val.get("description");
                    item.Title = val.get("title");
                    item.Link = val.get("link");
                    item.PubDate = val.get("pubdate");
                    item.PubTime = val.get("pubtime");
                    item.ImageLink = val.get("image");

                    // Only items naming an image trigger a download; the rest keep ImageDrawable
                    // unset.
                    if(!item.ImageLink.equals("")){
                        item.ImageDrawable = WS.getImage(item.ImageLink);
                    }

                    RSSItems.add(item);
                }

            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Shows whatever the two fields hold when this runs, so if several updates arrive
            // together only the latest text and value appear.
            progress.setText(progressText);
            progress.setProgValue(progressValue);
            super.onProgressUpdate(values);
        }

        protected void onPostExecute(Boolean result) {
            RSSListViewAdapter lvA = new RSSListViewAdapter(context, RSSItems, RSSTitle, RSSImageLink);
            lvA.setPanelColor(theme.getContentPanelColor());
            lvA.setTextColor(theme.getTextColor());
            lvA.setTitleColor(theme.getTitleTextColor());
            listview.setAdapter(lvA);

            // Dismissed only after the list is bound, so the dialog covers the whole load
            // including image downloads.
            progress.dismiss();

            theme.applyTheme();
            lytRoot.setVisibility(LinearLayout.VISIBLE);

            //Check to see if RSS feed returned anything
            if(RSSItems.size() < 1){
                //IF NOT PRINT TOAST
                Toast toast = Toast.makeText(getApplicationContext(), "No items found in RSS Feed", Toast.LENGTH_LONG);
                // Toast only; the empty themed list stays on screen.
                toast.show();
            }

            super.onPostExecute(result);
        }
    }

}

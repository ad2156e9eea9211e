/*
 * Shows the items of one RSS feed in a list and opens a tapped item's link in WebViewActivity.
 * onCreate hides the root layout, shows a progress dialog and starts RunWebServiceTask. The task's
 * background step asks the web service for the RSS module's settings, takes the feed URL from
 * entry "0" under "Link", and parses that feed into rss. onPostExecute then copies each parsed
 * item's title and description into rows for RSSListViewAdapter, colours the adapter, dismisses
 * the dialog and reveals the layout. The parsed rss object is shared state: the item click handler
 * reads it by list position, and the list has no rows to tap until the task has filled it.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.Intent;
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
import com.ellavex.KENCOTE114625.Utilities.ParseRSS;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.mcsoxford.rss.RSSItem;

public class RSSActivity extends ActivityWMenu implements View.OnClickListener {

	private LinearLayout lytRoot;

    private DialogProgress progress;
	private WebService WS;

	private ImageView imgHome;
	private Theme theme;
	private ListView listview;
	private Context context;

	/**
	 * Module info returned by the web service, keyed by entry id; only entry "0" is read.
	 */
	private HashMap<String, HashMap<String,String>> mMap = new HashMap<String, HashMap<String,String>>();
	private HashMap<String, String> mMapEntry = new HashMap<String, String>();

	private ParseRSS rss;

	private String AppModuleID = "";
	private String ModuleName = "";

	private Ads myAd;

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Must come before super.onCreate and setContentView, since window features can only be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rss_view);

		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		// Kept invisible until onPostExecute has filled and themed the list, so only the progress
		// dialog shows while loading.
		lytRoot.setVisibility(LinearLayout.INVISIBLE);

		myAd = new Ads(lytRoot);

		listview = (ListView) findViewById(R.id.lstRSS);
		context = this;
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Rows are built in the same index order as rss, so the tapped position selects
				// the matching parsed item.
				RSSItem item = rss.getItem(position);
				launchWebViewActivity_Intent(item);
			}
		});

		// Precondition: the starting intent carries AppModuleID and ModuleName extras; with no
		// extras b is null and the next line throws.
		Bundle b = getIntent().getExtras();
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");

		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		lytRoot.setVisibility(LinearLayout.INVISIBLE);

		imgHome = (ImageView)findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);

        progress = new DialogProgress(this);
        progress.show();

		WS = new WebService();
        new RunWebServiceTask().execute();

	}

	private void launchWebViewActivity_Intent(RSSItem item){
		// Trimmed so whitespace around the feed's link doesn't end up in the URL passed to the web
		// view.
		String loadURL = item.getLink().toString().trim();

		Bundle b = new Bundle();
		Intent intent = new Intent(this, WebViewActivity.class);
		b.putString("loadURL", loadURL);
		b.putString("ModuleName", ModuleName);
		intent.putExtras(b);
		startActivity(intent);
	}

	public void onClick(View v) {
		switch(v.getId()){
        // The home icon just closes this screen, returning to whichever activity started it.
        case R.id.imgHome:
            finish();
            break;
        default:
            break;
        }
	}

    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
            //Call Web Service to get module info
            theme = new Theme(findViewById(R.id.lytRoot));
            theme.setPageTitle(ModuleName);

            // Entry "0" of the RSS module holds the feed address under "Link"; processRSS
            // downloads and parses it here, off the UI thread, before any row is built.
            mMap = WS.getModuleInfo(WebService.ModuleName.RSS, AppModuleID);
            mMapEntry = mMap.get("0");

            rss = new ParseRSS(mMapEntry.get("Link"));
            rss.processRSS();

            return true;
        }

        protected void onPostExecute(Boolean result) {
            //Show the feed's items in the list
            ArrayList<com.ellavex.KENCOTE114625.Utilities.RSSItem> RSSItems = new ArrayList<com.ellavex.KENCOTE114625.Utilities.RSSItem>();
            // One row per parsed item in feed order; a missing description leaves the row's
            // default value in place rather than copying null.
            for (int Index = 0; Index < rss.getSize(); Index++) {
                RSSItem item = rss.getItem(Index);
                com.ellavex.KENCOTE114625.Utilities.RSSItem row = new com.ellavex.KENCOTE114625.Utilities.RSSItem();
                row.Title = item.getTitle();
                if (item.getDescription() != null)
                    row.Description = item.getDescription();
                RSSItems.add(row);
            }
            RSSListViewAdapter lvA = new RSSListViewAdapter(context, RSSItems, rss.getTitle(), "");
            lvA.setPanelColor(theme.getContentPanelColor());
            lvA.setTextColor(theme.getTextColor());
            lvA.setTitleColor(theme.getTitleTextColor());
            listview.setAdapter(lvA);

            // The dialog is dismissed and the layout shown only after the adapter is attached and
            // coloured.
            progress.dismiss();
            theme.applyTheme();
            lytRoot.setVisibility(LinearLayout.VISIBLE);

            //Check to see if RSS feed returned anything
            if(rss.getSize() < 1){
                //IF NOT PRINT TOAST
                Toast toast = Toast.makeText(getApplicationContext(), "No items found in RSS Feed", Toast.LENGTH_LONG);
                // An empty feed still shows the themed, empty list; this long toast is the only
                // sign nothing was found.
                toast.show();
            }

            super.onPostExecute(result);
        }
    }

}

/*
 * Shows a menu module as tabs, one per category, each listing that category's items. onCreate
 * reads AppModuleID and ModuleName, hides the root layout, shows a progress dialog and starts
 * RunWebServiceTask. In the background, a first pass collects the distinct category ids in
 * "cat_order" order into mMapCategories and CatIDs. A second pass then builds one MenuItem per
 * entry in WS.getMapSorting() order, downloading its image and adding currency fields when
 * ecommerce is on, and appends it to its category's list. onPostExecute adds one tab per category;
 * the tab content factory and onTabChanged both rebind the single lstMenu ListView to a fresh
 * adapter for the chosen category.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.MenuListViewAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.MenuItem;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuActivity extends ActivityWMenu implements View.OnClickListener, TabHost.OnTabChangeListener {
	private ListView listview;
	private Context context;
	private Theme theme;
	private DialogProgress progress;
	private LinearLayout lytRoot;
	private ImageView imgHome;
	private ImageView imgShare;
	private Ads myAd;	
	private WebService WS;
	private TabHost tabHost;
	private TabWidget tab;
	/**
	 * Tag of the tab whose content was last built or selected; tab tags are category ids.
	 */
	private String clickedTabId;
	private MenuListViewAdapter mlvA;

	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	/**
	 * Maps each cat_id to its items; the first pass creates an empty list for every category so
	 * the second pass can append without null checks.
	 */
	private HashMap<String, ArrayList<MenuItem>> mMapCategories = new HashMap<String, ArrayList<MenuItem>>();
	private ArrayList<ArrayList<MenuItem>> aCategories = new ArrayList<ArrayList<MenuItem>>();
	/**
	 * Item order from WS.getMapSorting().
	 */
	private ArrayList<String> mapSorting = new ArrayList<String>();
	/**
	 * Entry keys sorted by "cat_order"; this fixes the tab order.
	 */
	private ArrayList<String> catMapSorting = new ArrayList<String>();
	/**
	 * Category ids in first-seen order along catMapSorting, because mMapCategories as a HashMap
	 * keeps no order.
	 */
	private ArrayList<String> CatIDs = new ArrayList<String>();

	private String AppModuleID = "";
	private String ModuleName = "";
	/**
	 * True only when more than one category exists; it decides whether the tab bar stays visible.
	 */
	private Boolean isMultCat = false;
	private MenuItem menu = new MenuItem();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_tab_view);
        context = this;
        
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Registered before any tab exists; onTabChanged relies on theme and mMapCategories, which
        // are filled by the task.
        tabHost.setOnTabChangedListener(this);
        
        tab = (TabWidget) findViewById(android.R.id.tabs);
                
        Bundle b = getIntent().getExtras();
        AppModuleID = b.getString("AppModuleID");
        ModuleName = b.getString("ModuleName");
    	
    	lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
	    lytRoot.setVisibility(View.INVISIBLE);	    	    
	    
	    imgHome = (ImageView) findViewById(R.id.imgHome);
		// Register this activity as the onClick listener
	    imgHome.setOnClickListener(this);
	    
	    imgShare = (ImageView) findViewById(R.id.imgShare);
		// Register this activity as the onClick listener
	    imgShare.setOnClickListener(this);
	    
	    myAd = new Ads(lytRoot);
	    
	    progress = new DialogProgress (this);
        progress.show();
	    
	    WS = new WebService();
	    
	    new RunWebServiceTask().execute();	    
	}	
	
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
	    	String Menu = "";
	    	shareModule("EllaVex Menu", Menu, theme.getShareURL() + "/" + AppModuleID + "/");
	        break;	        
	        
	    default:
	        break;
	}
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// The same list view is reused for every tab, so each change swaps in a new adapter for
		// that category.
		clickedTabId = tabId;
		listview = (ListView) findViewById(R.id.lstMenu);
		
		// Tab tags are cat_ids, so the tag selects the category's item list directly.
		mlvA = new MenuListViewAdapter(context, mMapCategories.get(tabId));
		mlvA.setPanelColor(theme.getContentPanelColor());
		mlvA.setTextColor(theme.getTextColor());
		mlvA.setTitleColor(theme.getTitleTextColor());
		mlvA.setEcommerceEnabled(theme.isEcommerceEnabled());
		mlvA.setAppModuleID(AppModuleID);
		mlvA.setModuleName(ModuleName);
		
		listview.setAdapter(mlvA);
	}
		
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
	    String progressText;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
		    theme.setShowShare(true);
		    
			mMap = WS.getModuleInfo(WebService.ModuleName.MENU, AppModuleID);
			mapSorting = WS.getMapSorting();
						
			menu = new MenuItem();
			
			catMapSorting = WS.sortHashMap("cat_order", mMap);
						
			// Duplicates are skipped by the null check; entries with cat_id 3, 3, 5 yield CatIDs
			// [3, 5] and two empty lists.
			for (int Index = 0; Index < catMapSorting.size(); Index++) {
				String cat = mMap.get(catMapSorting.get(Index)).get("cat_id");
				if (mMapCategories.get(cat) == null) {
			    	ArrayList<MenuItem> aCat = new ArrayList<MenuItem>();
			    	mMapCategories.put(cat, aCat);
			    	CatIDs.add(cat);
			    }
			}
						
			// With a single category, isMultCat stays false and onPostExecute hides the tab bar.
			if (mMapCategories.size() > 1) {
				isMultCat = true;
			}			

			Integer progCounter = 0;
            Integer totalItems = mMap.size();
			for (int Index = 0; Index < mapSorting.size(); Index++) {
			    HashMap<String, String> val = mMap.get(mapSorting.get(Index));
			    			    
			    menu = new MenuItem();
				menu.cat_id = val.get("cat_id");
				menu.cat_name = val.get("cat_name");
				menu.cat_order = val.get("cat_order");
				menu.menu_layout = val.get("menu_layout");
				menu.item_name = val.get("name");
				menu.item_description = val.get("description");
				menu.item_image_url = val.get("image");
				menu.item_image = null;
				// Only a non-empty URL triggers a download, capped at MAX_THUMB_IMAGE_SIZE;
				// otherwise item_image stays null.
				if (!menu.item_image_url.equals("")) {
					menu.item_image = WS.getImageBMP(val.get("image"), true, WebService.MAX_THUMB_IMAGE_SIZE);
				}
				menu.item_complement = val.get("complement");				
				menu.item_price = val.get("price");
				menu.item_order = val.get("Order");
				menu.ship_rate = val.get("shipping");
				menu.cart_button = val.get("cart_button");

				// When ecommerce is off, the currency fields are set to empty strings rather than
				// left unset.
				if (theme.isEcommerceEnabled()) {
					menu.currency_code = theme.getCurrencyCode();
					menu.currency_description = theme.getCurrencyDescription();
					menu.currency_symbol = theme.getCurrencySymbol();
				} else {
					menu.currency_code = "";
					menu.currency_description = "";
					menu.currency_symbol = "";
				}
				
		    	// Relies on the first pass having created a list for this cat_id.
		    	ArrayList<MenuItem> aCategory = mMapCategories.get(menu.cat_id);
		    	aCategory.add(menu);

				// progCounter is incremented after publishing, so the first item reads "[1 of 12]"
				// when there are 12 entries.
				progressText = "Downloading item \n [" +(progCounter + 1)+ " of " + totalItems + "]";
				publishProgress();
				progCounter = progCounter + 1;					
			}

			return true;
		}
		
        @Override
        protected void onProgressUpdate(Void... values) {
        	MenuActivity.this.setProgressText(this.progressText);

            super.onProgressUpdate(values);
        }
		
		@Override
		protected void onPostExecute(final Boolean result) {
			progress.dismiss ();
			
			Integer Index = 0;	        			
			// setup() must run before addTab, because the TabHost is found by id rather than
			// provided by a TabActivity.
			tabHost.setup();			

			for (String cat_id : CatIDs) {
				final ArrayList<MenuItem> aCat = mMapCategories.get(cat_id);
			    TabHost.TabSpec tabSpec = tabHost.newTabSpec(cat_id);
			    // The tab label is taken from the cat_name of the category's first item.
			    tabSpec.setIndicator(aCat.get(0).cat_name);
			    tabSpec.setContent(new TabHost.TabContentFactory() {
		    		 public View createTabContent(String tag) {
		    			// Builds the tab content lazily, binding the shared list view to this
		    			// tab's category.
		    			clickedTabId = tag;
		    			listview = (ListView) findViewById(R.id.lstMenu);
		    			
		    			mlvA = new MenuListViewAdapter(context, mMapCategories.get(tag));
		    			mlvA.setPanelColor(theme.getContentPanelColor());
		    			mlvA.setTextColor(theme.getTextColor());
		    			mlvA.setTitleColor(theme.getTitleTextColor());
		    			mlvA.setEcommerceEnabled(theme.isEcommerceEnabled());
		    			mlvA.setAppModuleID(AppModuleID);
		    			mlvA.setModuleName(ModuleName);
		    			
		    			listview.setAdapter(mlvA);
		                return listview;
		    		 }
		         });
			    
			    tabHost.addTab(tabSpec);
			    
	    		// Index counts the tabs added so far, so it addresses the child view of the tab
	    		// just added.
	    		tab.getChildTabViewAt(Index).setMinimumWidth(125);
	    		tab.getChildTabViewAt(Index).setPadding(5, 0, 5, 20);
	    		tab.setBackgroundColor(Color.TRANSPARENT);
			    
			    Index++;
			}
			
		    // A single category shows its list without a tab bar.
		    if (isMultCat == false) {
				tab.setVisibility(View.GONE);
			}

		    if (mMapCategories.size() == 0) {
				tab = null;
			}		    
		    
		    // The theme is applied only after all tabs exist, and the root layout is revealed
		    // last.
		    theme.applyTheme();
		    
			lytRoot.setVisibility(View.VISIBLE);
			
			super.onPostExecute(result);
		}

	}
	
}

/*
 * Shows a web page or an HTML snippet inside a WebView. The content comes either from the
 * launching intent or, for a module, from a web service queried on a background task. onCreate
 * configures the WebView and its client, reads the intent extras and starts RunWebServiceTask.
 * onPostExecute then chooses between loading a URL and loading HTML, applies the theme and reveals
 * the layout. The WebView client sends certain links to other apps, wraps document files in the
 * Google Docs viewer and clears the shopping cart on an order success page, while history and
 * CurrentURL are shared with the back key and the copy-URL menu item.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.HashMap;

public class WebViewActivity extends ActivityWMenu implements View.OnClickListener {
	final Activity activity = this;
	private LinearLayout lytRoot;

	private String loadURL = null;
	private WebView webView;
	private Ads myAd;
	private String loadHTML = null;
	private boolean loadFromWS = false;
	private WebService WS;
	private DialogProgress progress;
	/**
	 * Number of pages loaded through the client's in-WebView branch; onBackPressed spends it to
	 * decide between going back in the WebView and leaving the activity.
	 */
	private int history = 0;
	/**
	 * Upper-case file extensions, compared against the end of the upper-cased URL in
	 * convertToGoogleDoc.
	 */
	private String[] googleDocs = {"DOC", "DOCX", "XLS", "XLSX", "PPT", "PPTX", "ODT", "ODS", "PDF", "PAGES", "AI", "PSD", "TIFF", "DXF", "SVG", "EPS", "PS", "TTF", "XPS", "ZIP", "RAR"};
	
    /**
     * Result of getModuleInfo, keyed by record index as a string; only key "0" is read.
     */
    private HashMap<String, HashMap<String,String>> mMap = new HashMap<String, HashMap<String,String>>();
    private HashMap<String, String> mMapEntry = new HashMap<String, String>();
	
	/**
	 * Item id of the Copy URL entry added in onPrepareOptionsMenu and matched in
	 * onOptionsItemSelected.
	 */
	private static final int WEB_MENU_ID = Menu.FIRST + 2;	
	
	private String AppModuleID = "";
	private String ModuleName = "";
	private String ModuleType = "";
	private Theme theme;
	
	/**
	 * Last URL seen, set on each intercepted navigation and on the first URL load, and read by
	 * copyURL. It stays empty while HTML content is shown and no link has been followed.
	 */
	private String CurrentURL = "";

	private ImageView imgShare, imgHome;
	private ShoppingCart sCart;	
	
	@Override
	protected void onPause() {
		// Calls WebView.onPause through reflection, so a missing class or method is caught and
		// printed instead of crashing; super.onPause runs either way.
		try {
		    Class.forName("android.webkit.WebView")
		            .getMethod("onPause", (Class[]) null)
		            .invoke(webView, (Object[]) null);

		} catch(IllegalArgumentException e) {
		    e.printStackTrace();
		} catch(SecurityException e) {
		    e.printStackTrace();
		} catch(IllegalAccessException e) {
		    e.printStackTrace();
		} catch(InvocationTargetException e) {
		    e.printStackTrace();
		} catch(NoSuchMethodException e) {
		    e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	public void onBackPressed() {
		// Example: after two followed links history is 2, so two presses go back in the WebView
		// and the third closes the activity. Links handed to other apps do not add to it.
		if (history > 0) {
			webView.goBack();
			history--;
		} else {
			super.onBackPressed();
		}
	}
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		// A window feature has to be requested before the content view is set, so this comes
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.webView_urlpage);
		webView.getSettings().setPluginsEnabled(true);		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDomStorageEnabled(true); 
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		
		// Extras are read without a null check, so the launching intent must carry a bundle.
		// loadURL and loadHTML may be absent when loadFromWS is set, because the task fills them
		// in.
		Bundle b = getIntent().getExtras();
		loadURL = b.getString("loadURL");
		loadHTML = b.getString("loadHTML");
		loadFromWS = b.getBoolean("loadFromWS");	
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");
		ModuleType = b.getString("ModuleType");
		
		lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
		// Kept hidden until onPostExecute has themed the layout and started loading.
		lytRoot.setVisibility(View.INVISIBLE);
		myAd = new Ads(lytRoot);
		
		imgHome = (ImageView)findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		
		imgShare = (ImageView)findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);		

		progress = new DialogProgress(this);
		
		// Stop local links and redirects from opening in browser instead of WebView
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			}     
		    
		    // These two flags track whether a navigation was intercepted before the previous page
		    // finished. onPageFinished uses them to hide the progress indicator only for the last
		    // page of a redirect chain.
		    private Boolean loadingFinished = false;
		    private Boolean redirect = false;
		     
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				CurrentURL = url;
				
				Log.d("EllaVex", "WebView:shouldOverrideUrlLoading(" + url + ")");
				
				if(!loadingFinished){
		            redirect = true;
		         }
				
				//Check if we need to clearCart.
				if (theme.isEcommerceEnabled()) {
					String[] orderSuccessURLs = theme.getEcommerceOrderSuccess().split(",");
					
					for (String orderSuccessURL : orderSuccessURLs) {
						Log.d("EllaVex", "orderSuccessURL: " + orderSuccessURL.toLowerCase());
						
						if (url.toLowerCase().contains(orderSuccessURL.toLowerCase())) {
							Log.d("EllaVex", "WebView: this is the order success page.");
							
							sCart = MyApplication.getShoppingCart();
							sCart.clearCart();
						}
					}
				}			
				
				if (convertToGoogleDoc(url)) {
					url = "https://docs.google.com/gview?embedded=true&url=" + url;
				}

				// These matches start an outside app for the URL, so the page stays out of the
				// WebView and out of history.
				if (url.toLowerCase().contains("//market.android.com/")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);					
				} else if (url.toLowerCase().contains("vimeo.com/")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);					
				} else if (url.toLowerCase().contains("/gp/dmusic/device/android/buy.html/ref=aw_d")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);							
				} else if (url.toLowerCase().startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(intent);							
				} else if (url.toLowerCase().startsWith("sms:")) {
					// Example: sms:555?body=Hi%20there splits into sms:555 and Hi%20there, and the
					// body is URL-decoded to "Hi there" for the sms_body extra. Without ?body= the
					// whole URL is the address and the body is empty.
					String[] SplitURL = null;
					if (url.toLowerCase().contains("?body=")) {
						SplitURL = url.split("\\?body=");
					}
					
					String sms = url;
					String body = "";
					
					if (SplitURL != null) {
						if (SplitURL.length > 1) {
							sms = SplitURL[0];
							body = SplitURL[1];
						}
					}
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sms));
					intent.putExtra("sms_body",  URLDecoder.decode(body));
					startActivity(intent);							
				} else {
					loadingFinished = false;
					//Only pages opened in the WebView can be gone back to.
					history++;
	                webView.loadUrl(url);
				}

				// Returning true tells the WebView that this method handled the navigation itself,
				// by loadUrl or by an outside intent.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// If no redirect was flagged, the finished page marks loading done and hides
				// progress. If one was flagged, the flag is cleared and progress stays up until
				// the next finish.
				if (!redirect) {
		            loadingFinished = true;
		        }
				
		        if(loadingFinished && !redirect){
		        	if (theme != null) {
		        		theme.hideProgress();
		        	}
		        } else{
		            redirect = false;
		        }
		        
		        super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadingFinished = false;
				
				if (theme != null) {
	        		theme.showProgress();
	        	}
				
				super.onPageStarted(view, url, favicon);
			}
		});
		
		// Placeholder content shown while the background task runs.
		webView.loadData("loading...","text/html","utf-8");
		
		progress.show();
		
		WS = new WebService();
		// Nothing real is loaded until onPostExecute, after the web service call returns.
		new RunWebServiceTask().execute();
	}
	
    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
	        // The theme is built here; onPostExecute and the WebView client both rely on this
	        // assignment.
	        theme = new Theme(findViewById(R.id.lytRoot));
	        theme.setPageTitle(ModuleName);
	        theme.setShowProgress(true);
			theme.setShowNavSep3(true);
			theme.setShowShare(true);
			
	        if (loadFromWS) {
	        	// Modules of type "Contents" fetch HTML from the CONTENT module; any other type
	        	// fetches a link from LINKS.
	        	WebService.ModuleName modName = WebService.ModuleName.LINKS;	        	
	        	
	        	if (ModuleType.equals("Contents")) {
	        		modName = WebService.ModuleName.CONTENT;
	        	}
	        	
		        mMap = WS.getModuleInfo(modName, AppModuleID);	        
		        // An empty result leaves loadURL and loadHTML as they came in the intent.
		        if (mMap.size() > 0) {
		        	mMapEntry = mMap.get("0");
		        	
		        	if (ModuleType.equals("Contents")) {
		        		loadHTML = mMapEntry.get("HTML");
		        	} else {
		        		loadURL = mMapEntry.get("Link");
		        	}
		        }	        	
	        }
	        
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Null or empty HTML selects URL mode; otherwise the HTML is shown and loadURL is
			// ignored.
			if (loadHTML == null || loadHTML.equals("")) {
				if (convertToGoogleDoc(loadURL)) {
					loadURL = "https://docs.google.com/gview?embedded=true&url=" + loadURL;
				}				
				
				loadURL = "http://" + loadURL;
				loadURL = loadURL.replace("http://http://", "http://");
				loadURL = loadURL.replace("http://https://", "https://");
				
				CurrentURL = loadURL;
				webView.loadUrl(loadURL);
			} else {
				// Wraps the HTML in a body tag coloured from the theme; the text colour gets a
				// leading # here, while the background value is used as returned.
				String HTML = "<body text=\"#" + theme.getTextColorHTML() + "\" bgcolor=\"" + theme.getContentPanelColorHTML() + "\">";
				webView.loadDataWithBaseURL("fake://nont/needed", HTML + loadHTML,"text/html","utf-8","");
			}
			
		    // The theme is applied after loading starts. The root is then shown and the dialog
		    // opened in onCreate is dismissed.
		    theme.applyTheme();
			
			lytRoot.setVisibility(View.VISIBLE);
	    	myAd.setBGColor(Color.WHITE);
			progress.dismiss();
			
			super.onPostExecute(result);
		}    	
    }	
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case WEB_MENU_ID:
				copyURL();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void copyURL() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(CurrentURL);
		
		Toast.makeText(this, CurrentURL + " - Copied to Clipboard", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Adds Copy URL only while the menu holds exactly three items, so preparing the menu again
		// does not add a second copy.
		if (menu.size() == 3) {
			menu.add(Menu.NONE, WEB_MENU_ID, Menu.NONE, "Copy URL").setIcon(R.drawable.create);
		}
	    
	    return super.onPrepareOptionsMenu(menu);
	}	
	
	/**
	 * Returns true when the URL is non-empty, not already a Google Docs URL, and ends in a dot
	 * plus one of googleDocs, ignoring case. Example: "a/b.Pdf" gives true, while "a/pdf" gives
	 * false because the dot is required.
	 */
	private boolean convertToGoogleDoc(String URL) {
		boolean retVal = false;
		
		if (URL != null && !URL.equals("")) {
			if (!URL.toLowerCase().contains("docs.google.com")) {
				if (URL.length() >= 4) {
					for (String gEXT : googleDocs) {
						if (URL.toUpperCase().endsWith("." + gEXT)) {
							retVal = true;
						}
					}
				}
			}
		}
		
		return retVal;
	}
	
	private void externalIntent(String URL) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
		startActivity(myIntent);
	}
	
	@Override
	public void onClick(View v) {
    	switch(v.getId()) {
    		case R.id.imgHome:
				// Home closes this activity and returns to the one below it.
				finish();
    			break;
    	
    		case R.id.imgShare:
    			String WebView = "";
				
    			// The shared link is the theme's share URL followed by "/", the module id and a
    			// trailing "/".
    			shareModule("EllaVex Web View", WebView, theme.getShareURL() + "/" + AppModuleID + "/");
    			
    			break;    			
    		default:
    			break;
    	}		
	}	
}

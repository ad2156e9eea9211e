/*
 * Places a top and a bottom ad WebView into the layout's lytRoot and fills them from ad settings
 * fetched in the background. The constructor creates both views hidden, each with a randomly
 * chosen entry animation, then starts RunWebServiceTask. That task reads the ad map and its key
 * order from WebService off the UI thread and records each side's URL and show flag. onPostExecute
 * then runs on the UI thread, loads the URLs for the flagged sides and animates those views in,
 * while finalize hands both WebViews to the main looper to be destroyed.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ellavex.KENCOTE114625.Activities.WebViewActivity;
import com.ellavex.KENCOTE114625.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Ads {
	private LinearLayout lytRoot;
	private WebView webAdTop;
	private WebView webAdBottom;
	private WebSettings webSettings;
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	private int bgColor = android.R.color.transparent;
	private Animation animAdsTop;
	private Animation animAdsBottom;
	private boolean showAdTop = false;
	private boolean showAdBottom = false;
	/**
	 * Child index for the top ad: 1 places it right after the first child of lytRoot.
	 */
	private int position_after_toolbar = 1;
	/**
	 * This one LayoutParams object is shared by both WebViews.
	 */
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	private View view;
	private Context context;
	private WebService WS;
	private String testURL = "http://ads.sample-host.example/sample/test_sample.php";
	private String TopURL = "";
	private String BottomURL = "";
	
	@Override //When the GC collects the object as it is no longer in use
	protected void finalize() throws Throwable {
		//Both WebViews are destroyed on the UI thread, not on the finalizer's
		final WebView top = webAdTop, bottom = webAdBottom;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if(top != null)
					top.destroy();
				if(bottom != null)
					bottom.destroy();
			}
		});
		webAdTop = null;
		webAdBottom = null;
		super.finalize();
	}

	public Ads(View v) {
		view = v;
		context = v.getContext();
		initAdView();
		hide();
		// WS must be assigned before the task starts, because doInBackground calls it.
		WS = new WebService();
		
		AsyncTask<Void, Void, Boolean> runTask = new RunWebServiceTask();
		runTask.execute();	
	}
	
	private void initAdView() {
		webAdTop = new WebView(view.getContext());
		initAdViewSpecific(webAdTop, "top");
		setupWebViewClick(webAdTop);

		webAdBottom = new WebView(view.getContext());
		initAdViewSpecific(webAdBottom, "bottom");
		setupWebViewClick(webAdBottom);
	}
	
	private void setupWebViewClick(WebView wv) {
		// Any link followed inside an ad opens WebViewActivity with the URL under "loadURL";
		// returning true stops the ad WebView from loading it itself.
		wv.setWebViewClient(new WebViewClient() {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	Log.d("AppShell", "WebView::onPageStarted("+url+")");
	        	Bundle b = new Bundle();
	            Intent intent = new Intent(context, WebViewActivity.class);
	            b.putString("loadURL", url);
	            intent.putExtras(b);
	            context.startActivity(intent);
	    	    return true;
	        }
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	        }
	    });
	}

	private void initAdViewSpecific(WebView wv, String location) {
		// The passed view must contain a LinearLayout with id lytRoot; it is looked up again for
		// each WebView.
		lytRoot = (LinearLayout) this.view.findViewById(R.id.lytRoot);

		if(location.equals("top"))
			lytRoot.addView(wv, this.position_after_toolbar);
		else
			lytRoot.addView(wv);
		
		// Height 61 is in pixels, since LayoutParams sizes are pixel values.
		params.height = 61;
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		wv.setLayoutParams(params);
		wv.setVisibility(View.GONE);
		wv.setFocusable(false);

		webSettings = wv.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);

		int animIDTop = R.anim.leftrightin;
		int animIDBottom = R.anim.slideup;
		// nextInt(4) yields 0 to 3. Both animations are reloaded on every call, so the ones kept
		// come from the later call made for the bottom view. With 0 or 1 there, the top gets
		// leftrightin and the bottom slideup; with 2 both get leftrightin; with 3 both get
		// rightleftin.
		int randomAnim = new Random().nextInt(4);
		switch (randomAnim) {
		case 0:
			if(location.equals("top"))
				animIDTop = R.anim.leftrightin;
			else
				animIDBottom = R.anim.slideup;
			break;
		case 1:
			if(location.equals("top"))
				animIDTop = R.anim.rightleftin;
			else
				animIDBottom = R.anim.slideup;
			break;
		case 2:
			animIDBottom = animIDTop = R.anim.leftrightin;
			break;
		case 3:
			animIDBottom = animIDTop = R.anim.rightleftin;
			break;
		}
		animAdsTop = AnimationUtils.loadAnimation(view.getContext(), animIDTop);
		animAdsBottom = AnimationUtils.loadAnimation(view.getContext(), animIDBottom);
	}
	
	private void loadAds() {
		// Only sides flagged by the background task are loaded; the other WebView stays GONE.
		if(showAdTop) {
			webAdTop.loadUrl(TopURL);
		}
		if(showAdBottom) {
			webAdBottom.loadUrl(BottomURL);
		}
		show();
	}
	
	public void hide() {
		if(webAdTop != null)
			webAdTop.setVisibility(View.GONE);
		if(webAdBottom != null)
			webAdBottom.setVisibility(View.GONE);
	}
	
	public void show() {
		if(showAdTop) {
			webAdTop.startAnimation(animAdsTop);
			webAdTop.setVisibility(View.VISIBLE);
		}
		if(showAdBottom) {
			webAdBottom.startAnimation(animAdsBottom);
			webAdBottom.setVisibility(View.VISIBLE);
		}
	}
	
	public int getBGColor() {
		return bgColor;
	}

	public void setBGColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * Run the Web Service task in a different thread
	 */
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
				// Runs off the UI thread, so it only fills fields; all WebView calls wait for
				// onPostExecute.
				mMap = WS.getAds();
				
				ArrayList<String> mapSorting = WS.getMapSorting();
				// Keys are visited in the order returned by getMapSorting. A later entry of the
				// same type overwrites the URL, and a show flag once set to true is never reset to
				// false here.
				for (int Index = 0; Index < mapSorting.size(); Index++) {
					HashMap<String, String> val = mMap.get(mapSorting.get(Index));
					
					String Type = val.get("type");
					
					if(Type.equals("top")) {
						String Show = val.get("show");
						TopURL = val.get("html_link");
						if(Show.equals("true"))
							showAdTop = true;
					}
					if(Type.equals("bottom")) {
						String Show = val.get("show");
						BottomURL = val.get("html_link");
						if(Show.equals("true"))
							showAdBottom = true;
					}
				}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// Runs on the UI thread after doInBackground finishes, where the WebViews may be
			// touched.
			loadAds();
			super.onPostExecute(result);
		}
	}

}

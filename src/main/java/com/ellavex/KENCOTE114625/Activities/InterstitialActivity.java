/*
 * Shows an optional advert page before opening a module screen. onCreate reads the module details
 * and ad settings from the intent extras. With displayAd set, it loads AdURL into the WebView and
 * starts a countdown, and the Continue button launches the module only once that countdown reaches
 * zero. Without an ad, the module is launched at once. The module is started by class name and
 * receives the id, name, type and loadFromWS extras.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;

/**
 * InterstitialActivity handles loading other activites either
 * with or without a advert first
 *
 */
public class InterstitialActivity extends ActivityWMenu implements View.OnClickListener {
	final Activity activity = this;
	private WebView webView;
	private Button btnContinue;

	private boolean displayAd = false, loadFromWS = false;
	private String AppModuleID = "", ModuleName = "", ModuleType = "", ModuleClass="", AdURL="";
	/**
	 * Stays -1 until a countdown starts, so Continue does nothing before then; a value of 0 means
	 * the wait is over.
	 */
	private int SecondsLeft=-1;

	private Context context;
	
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interstitial_webview);

		webView = (WebView) findViewById(R.id.webInterstitial);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");
		webView.setVisibility(View.INVISIBLE);

		btnContinue = (Button) findViewById(R.id.btnContinue);
		btnContinue.setOnClickListener(this);
		btnContinue.setVisibility(View.INVISIBLE);
		
		context = this;

		// read in params 
		Bundle b = this.getIntent().getExtras();
		loadFromWS = b.getBoolean("loadFromWS");
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");
		ModuleType = b.getString("ModuleType");
		ModuleClass = b.getString("ModuleClass");
		displayAd = b.getBoolean("displayAd");
		AdURL = b.getString("AdURL");

		webView.setWebViewClient(new WebViewClient() {
			// Links tapped in the ad open in WebViewActivity, with the URL passed as loadURL.
			// Returning true keeps this WebView on the ad.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Bundle b = new Bundle();
				Intent intent = new Intent(context, WebViewActivity.class);
				b.putString("loadURL", url);
				intent.putExtras(b);
				context.startActivity(intent);
				return true;
			}
		});
		
		if (displayAd) {
			webView.loadUrl(AdURL);
			webView.setVisibility(View.VISIBLE);
			btnContinue.setVisibility(View.VISIBLE);

			startCountdown();
		} else {
			fireModuleIntent();
		}
	}

	// helper function to start the countdown timer and keep the user waiting..
	private void startCountdown() {
		int WaitTime = 6000;
		
		SecondsLeft = WaitTime/1000;
		// Runs for six seconds with one-second ticks. SecondsLeft starts at 6, and the first tick
		// shows Skip in 5. onFinish sets it to 0 however many ticks ran, which is what unlocks
		// Continue.
		new CountDownTimer(WaitTime, 1000) {
			public void onTick(long millisUntilFinished) {
				btnContinue.setText("Skip in " + String.valueOf(SecondsLeft-1) + " second(s)" );
				SecondsLeft--;
			}

			public void onFinish() {
				SecondsLeft = 0;
				btnContinue.setText("Continue");
			}
		}.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnContinue:
			if ( SecondsLeft == 0 ) {
				fireModuleIntent();				
			}
			break;
		default:
			break;
		}

	}
	
	private void fireModuleIntent() {
		Bundle b = new Bundle();
		
		// ModuleClass is resolved as a class name within this app's package.
		Intent intent = new Intent().setClassName(context,
				this.ModuleClass);

		b.putString("AppModuleID", AppModuleID);
		b.putString("ModuleName", ModuleName);
		b.putString("ModuleType", ModuleType);
		b.putBoolean("loadFromWS", loadFromWS);
		
		intent.putExtras(b);
		startActivity(intent);
		//The module takes its place, back returns to the launcher.
		finish();
	}
}// end InterstitialActivity class

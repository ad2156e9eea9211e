/*
 * Drives a single bottom ad WebView that already exists in the given layout, together with its
 * container lytAdBottom. The constructor enables JavaScript, picks one of four animations at
 * random, hides both views and starts loading testURL. Nothing in the class calls show, so the ad
 * appears only once a caller does.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ellavex.KENCOTE114625.R;

import java.util.Random;

public class Ads_old {
	private WebView webAdBottom;
	private WebSettings webSettings;
	private LinearLayout lytAdBottom;
	private int bgColor = android.R.color.transparent;
	private Animation animAds;
	private boolean showAd = true;
	private String testURL = "http://ads.sample-host.example/sample/test_sample.php";
	private View view;
	
	public Ads_old(View v) {
		view = v;
		initAdView();
		hide();
		loadAd();
	}
	
	private void initAdView() {
		lytAdBottom = (LinearLayout) view.findViewById(R.id.lytAdBottom);
		
		webAdBottom = (WebView) view.findViewById(R.id.webAdBottom);
		webSettings = webAdBottom.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		webAdBottom.setVerticalScrollBarEnabled(false);
		webAdBottom.setHorizontalScrollBarEnabled(false);
		
		int animID;
		int randomAnim = new Random().nextInt(4);
		// nextInt(4) returns 0 to 3, so the default branch is not reached.
		switch (randomAnim) {
			case 0:	animID = R.anim.slidedown; break;
			case 1: animID = R.anim.slideup; break;
			case 2: animID = R.anim.leftrightin; break;
			case 3: animID = R.anim.rightleftin; break;
			default: animID = R.anim.slideup;
		}
		animAds = AnimationUtils.loadAnimation(view.getContext(), animID);
	}
	
	private void loadAd() {
		webAdBottom.loadUrl(testURL);
	}
	
	public void hide() {
		// Both views are null-checked because findViewById returns null when the layout lacks that
		// id.
		if(lytAdBottom != null)
			lytAdBottom.setVisibility(View.GONE);
		if(webAdBottom != null)
			webAdBottom.setVisibility(View.GONE);
	}
	
	public void show() {
		// showAd starts true and no method here changes it.
		if(showAd) {
			if(lytAdBottom != null) {
				lytAdBottom.setBackgroundColor(bgColor);
				lytAdBottom.setVisibility(View.VISIBLE);
			}
			if(webAdBottom != null) {
				webAdBottom.setVisibility(View.VISIBLE);
				webAdBottom.startAnimation(animAds);
			}
		}
	}
	
	public int getBGColor() {
		return bgColor;
	}

	public void setBGColor(int color) {
		bgColor = color;
	}
}

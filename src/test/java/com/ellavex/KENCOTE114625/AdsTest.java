/*
 * Runs a module screen under Robolectric and checks both of its ad web views. When the web service
 * supplies ads, the top and bottom ad pages load, and a link followed inside an ad opens
 * WebViewActivity instead of loading in the ad. For the second app, both ads stay gone. adsOf
 * finds the ads only by their position in the root layout, so both tests rely on the top ad being
 * the root's second child and the bottom ad its last.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ellavex.KENCOTE114625.Activities.SocialLinksActivity;
import com.ellavex.KENCOTE114625.Activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The top ad sits right under the nav bar, the bottom ad is appended last (Ads.initAdViewSpecific). */
	private static WebView[] adsOf(Activity screen) {
		final LinearLayout root = (LinearLayout) screen.findViewById(R.id.lytRoot);
		// await idles the main looper until the root shows, so results posted by the screen's
		// background work are applied before any child is picked.
		await("the module screen", () -> root.getVisibility() == View.VISIBLE);
		// Index 1 is the child right after the first one, and getChildCount() - 1 is the last; the
		// casts throw ClassCastException if either position holds some other kind of view.
		return new WebView[] { (WebView) root.getChildAt(1), (WebView) root.getChildAt(root.getChildCount() - 1) };
	}

	@Test
	public void aModuleScreenShowsBothAdsAndALinkInAnAdOpensInTheWebView() {
		final WebView[] ads = adsOf(startModule(SocialLinksActivity.class, "104", "SocialLinks", "Follow Us"));
		// The ads become visible only after their own loading, so the test waits for both before
		// reading the URLs they loaded.
		await("the ads", () -> ads[0].getVisibility() == View.VISIBLE && ads[1].getVisibility() == View.VISIBLE);
		assertEquals("http://ws.mobilekit.example/files/ads/top.html", shadowOf(ads[0]).getLastLoadedUrl());
		assertEquals("http://ws.mobilekit.example/files/ads/bottom.html", shadowOf(ads[1]).getLastLoadedUrl());

		String offer = "http://ws.mobilekit.example/files/pages/offer.html";
		// Calling the ad's WebViewClient directly stands in for a link tap inside the ad; true
		// means the ad itself does not navigate to the page.
		assertTrue(shadowOf(ads[0]).getWebViewClient().shouldOverrideUrlLoading(ads[0], offer));
		// The ad's context is the module screen hosting it, so the intent it started is read from
		// that activity's shadow.
		Intent opened = nextStarted((Activity) ads[0].getContext());
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(offer, opened.getStringExtra("loadURL"));
	}

	@Test
	public void adsStayHiddenWhereTheServiceShowsNone() {
		useAppId(SECOND_APP_ID);
		// the ads' task runs before the screen's own (AsyncTask.execute is serial), so both are done here
		WebView[] ads = adsOf(startModule(WebViewActivity.class, "202", "URL", "Our Website"));
		for (WebView ad : ads) {
			// GONE together with no loaded URL shows the ads were neither displayed nor filled,
			// not merely hidden after loading.
			assertEquals(View.GONE, ad.getVisibility());
			assertNull(shadowOf(ad).getLastLoadedUrl());
		}
	}
}

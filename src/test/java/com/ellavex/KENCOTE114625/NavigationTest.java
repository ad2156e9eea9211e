/*
 * Follows a tile tap from the launcher through InterstitialActivity into the module screen,
 * checking the extras carried at each hop. It also checks that the Pic With tile names
 * PicWithActivity as its target. Robolectric only records started activities, so each hop is built
 * by hand from the intent captured at the one before.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.ellavex.KENCOTE114625.Activities.InterstitialActivity;
import com.ellavex.KENCOTE114625.Activities.PicWithActivity;
import com.ellavex.KENCOTE114625.Activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void tappingATileOpensItsModuleScreenThroughTheInterstitial() {
		Activity launcher = startLauncher();
		// The tile is found by its label, so a change in tile order does not break the test.
		int tile = launcherTiles(launcher).indexOf("Our Website");
		clickItem((AdapterView<?>) launcher.findViewById(R.id.gridview), tile);

		Intent toInterstitial = nextStarted(launcher);
		assertEquals(InterstitialActivity.class.getName(), toInterstitial.getComponent().getClassName());
		Bundle x = toInterstitial.getExtras();
		assertEquals("102", x.getString("AppModuleID"));
		assertEquals("URL", x.getString("ModuleType"));
		// ModuleClass tells the interstitial which screen to start next.
		assertEquals(WebViewActivity.class.getName(), x.getString("ModuleClass"));
		// containsKey ensures the false below comes from a real extra and not from the default of
		// a missing key.
		assertTrue(x.containsKey("displayAd"));
		assertFalse(x.getBoolean("displayAd"));

		Activity interstitial = Robolectric.buildActivity(InterstitialActivity.class, toInterstitial).setup().get();
		Intent toModule = nextStarted(interstitial);
		assertEquals(WebViewActivity.class.getName(), toModule.getComponent().getClassName());
		Bundle m = toModule.getExtras();
		assertEquals("102", m.getString("AppModuleID"));
		assertEquals("Our Website", m.getString("ModuleName"));
		assertEquals("URL", m.getString("ModuleType"));
		// Only the hop from the interstitial sets loadFromWS; the launcher's intent is not checked
		// for it.
		assertTrue(m.getBoolean("loadFromWS"));
		// The interstitial finishes itself after starting the module, so it is no longer on the
		// back stack.
		assertTrue("back from the module returns to the launcher", interstitial.isFinishing());

		Activity module = Robolectric.buildActivity(WebViewActivity.class, toModule).setup().get();
		final View root = module.findViewById(R.id.lytRoot);
		// The title and page are read only after the module's loading makes its root visible.
		await("the module screen", () -> root.getVisibility() == View.VISIBLE);
		assertTrue(texts(root).contains("Our Website"));
		assertEquals("http://ws.mobilekit.example/files/pages/about.html",
				shadowOf((WebView) module.findViewById(R.id.webView_urlpage)).getLastLoadedUrl());
	}

	@Test
	public void picWithTileOpensThePicWithScreen() {
		Activity launcher = startLauncher();
		clickItem((AdapterView<?>) launcher.findViewById(R.id.gridview), launcherTiles(launcher).indexOf("Pic With"));
		// Only the ModuleClass extra is checked; the interstitial is not run here.
		assertEquals(PicWithActivity.class.getName(), nextStarted(launcher).getStringExtra("ModuleClass"));
	}
}

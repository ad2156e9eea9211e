/*
 * Checks WebViewActivity as started by the URL module 102 and the Contents module 103, and as
 * opened directly with a loadURL extra. The URL must be rewritten where needed, the nav progress
 * must follow page start and finish, and back must go through link history before closing. The
 * Copy URL menu item must work too. ShadowWebView records loaded addresses and HTML but does not
 * add history entries on its own, so the back test pushes them by hand. The WebViewClient is
 * driven directly to simulate page events and link taps.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * The root layout turning visible marks the page as set up; the tests read the WebView only
	 * after that.
	 */
	private static WebViewActivity shown(final WebViewActivity a) {
		await("the web page", () -> a.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Opens the screen directly, as other modules do, with the given address under "loadURL" and
	 * "News" as ModuleName.
	 */
	private static WebViewActivity openUrl(String url) {
		return shown(Robolectric.buildActivity(WebViewActivity.class,
				new Intent(context(), WebViewActivity.class).putExtra("loadURL", url).putExtra("ModuleName", "News")).setup().get());
	}

	private static ShadowWebView web(WebViewActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView_urlpage));
	}

	@Test
	public void urlModuleLoadsItsLinkWithTheNavProgressUntilThePageFinishes() {
		WebViewActivity a = shown(startModule(WebViewActivity.class, "102", "URL", "Our Website"));
		String link = "http://ws.mobilekit.example/files/pages/about.html";
		assertEquals(link, web(a).getLastLoadedUrl());
		assertEquals("Our Website", ((TextView) a.findViewById(R.id.txtPageTitle)).getText().toString());
		View progress = a.findViewById(R.id.prgNav);
		// The progress is shown from the moment the link starts loading.
		assertEquals(View.VISIBLE, progress.getVisibility());

		WebView view = (WebView) a.findViewById(R.id.webView_urlpage);
		WebViewClient client = web(a).getWebViewClient();
		client.onPageFinished(view, link);
		assertEquals(View.GONE, progress.getVisibility());
		// Each new page start must show the progress again, and each finish must hide it.
		client.onPageStarted(view, link, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(view, link);
		assertEquals(View.GONE, progress.getVisibility());
	}

	@Test
	public void contentsModuleLoadsItsHtmlInTheThemeColours() {
		WebViewActivity a = shown(startModule(WebViewActivity.class, "103", "Contents", "About Us"));
		// The module's HTML is loaded as data, wrapped in a body tag carrying the theme's text and
		// background colours, with the content itself passed through unchanged.
		assertEquals("<body text=\"#333333\" bgcolor=\"FFFFFF\"><h2>About us</h2><p>We are a demo business & proud of it.</p>"
				+ "<p><img src=\"http://ws.mobilekit.example/files/img/placeholder.png\"/> "
				+ "<a href=\"http://ws.mobilekit.example/files/pages/about.html\">Read more</a></p>",
				web(a).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void loadUrlExtraLoadsThatPageAndDocumentsGoToTheDocsViewer() {
		assertEquals("http://ws.mobilekit.example/files/pages/news.html",
				web(openUrl("http://ws.mobilekit.example/files/pages/news.html")).getLastLoadedUrl());
		// A .pdf address is not loaded directly; it is passed in full as the url parameter of the
		// docs viewer address.
		assertEquals("https://docs.google.com/gview?embedded=true&url=http://ws.mobilekit.example/files/menu.pdf",
				web(openUrl("http://ws.mobilekit.example/files/menu.pdf")).getLastLoadedUrl());
		// a page whose address only ends in the letters of an extension
		assertEquals("http://ws.mobilekit.example/files/pages/maps",
				web(openUrl("http://ws.mobilekit.example/files/pages/maps")).getLastLoadedUrl());
	}

	@Test
	public void backReturnsToThePageALinkLeftAndThenCloses() {
		WebViewActivity a = openUrl("http://ws.mobilekit.example/files/pages/news.html");
		WebView view = (WebView) a.findViewById(R.id.webView_urlpage);
		// ShadowWebView keeps no history of its own, so each page is pushed as the WebView would
		// record it.
		web(a).pushEntryToHistory("http://ws.mobilekit.example/files/pages/news.html");   // the pages, as the WebView loads them
		web(a).getWebViewClient().shouldOverrideUrlLoading(view, "http://ws.mobilekit.example/files/pages/offer.html");
		web(a).pushEntryToHistory("http://ws.mobilekit.example/files/pages/offer.html");
		a.onBackPressed();
		// After a followed link, back goes to the previous page once instead of closing.
		assertEquals(1, web(a).getGoBackInvocations());
		assertFalse(a.isFinishing());
		web(a).getWebViewClient().shouldOverrideUrlLoading(view, "tel:5551234");   // handed to the dialer
		a.onBackPressed();
		// The tel: link adds no page, and with the one goBack already taken, this back closes the
		// screen without calling goBack again.
		assertEquals(1, web(a).getGoBackInvocations());
		assertTrue(a.isFinishing());
	}

	@Test
	public void linkWithoutSchemeIsLoadedOverHttp() {
		assertEquals("http://ws.mobilekit.example/files/pages/news.html",
				web(openUrl("ws.mobilekit.example/files/pages/news.html")).getLastLoadedUrl());
	}

	@Test
	public void copyUrlMenuItemCopiesThePageAddress() {
		WebViewActivity a = shown(startModule(WebViewActivity.class, "102", "URL", "Our Website"));
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		// The options menu is built and prepared on a RoboMenu first, so the Copy URL item exists
		// when it is selected.
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem("Copy URL"));
		String link = "http://ws.mobilekit.example/files/pages/about.html";
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the module's link, and the toast repeats it followed by " - Copied to
		// Clipboard".
		assertEquals(link, clipboard.getText().toString());
		assertEquals(link + " - Copied to Clipboard", ShadowToast.getTextOfLatestToast());
	}
}

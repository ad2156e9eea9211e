/*
 * Checks the RSSActivity2 screen for module 105, whose feed has two items, and module 199, whose
 * feed has none. Each row must show the feed name, item title, date and description along with an
 * image. Tapping a row must open the item's link in WebViewActivity, named after the feed. The
 * list helper polls until an adapter is set, because only then are the rows there to be read.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellavex.KENCOTE114625.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RSSActivity2Test {

	/**
	 * Returns the list only once its adapter is set; for an empty feed that adapter exists but
	 * holds no rows.
	 */
	private static ListView list(RSSActivity2 a) {
		final ListView list = (ListView) a.findViewById(R.id.lstRSS);
		await("the feed", () -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void listsTheFeedsItemsWithFeedNameDateDescriptionAndImage() {
		ListView list = list(startModule(RSSActivity2.class, "105", "RSS", "News Feed"));
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		// The texts come in layout order: feed name, title, date, then description. The
		// description is shown as its raw HTML, tags included.
		assertEquals(Arrays.asList("KENCOTE Demo News", "Winter opening hours", "Dec 8, 2026",
				"<p>We are open <b>every day</b> until 9 PM in December.</p>"), texts(first));
		assertEquals(Arrays.asList("KENCOTE Demo News", "New menu items", "Nov 30, 2026", "Try our new seasonal dishes."), texts(second));
		assertNotNull(((ImageView) first.findViewById(R.id.imgRSS)).getDrawable());
		assertNotNull(((ImageView) second.findViewById(R.id.imgRSS)).getDrawable());
	}

	@Test
	public void tapOpensTheItemsLinkInTheWebView() {
		RSSActivity2 a = startModule(RSSActivity2.class, "105", "RSS", "News Feed");
		// Position 1 is the second item, so its link carries item=2.
		clickItem(list(a), 1);
		Intent web = nextStarted(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ws.mobilekit.example/files/pages/news.html?item=2", web.getStringExtra("loadURL"));
		// ModuleName is the feed's own name, not the module title "News Feed" it was started with.
		assertEquals("KENCOTE Demo News", web.getStringExtra("ModuleName"));
	}

	@Test
	public void emptyFeedSaysNoItemsFound() {
		ListView list = list(startModule(RSSActivity2.class, "199", "RSS", "News Feed"));
		// Even with no items an adapter is set, so list() returns and the count is zero.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("No items found in RSS Feed", ShadowToast.getTextOfLatestToast());
	}
}

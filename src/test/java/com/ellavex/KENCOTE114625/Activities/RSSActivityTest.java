/*
 * Runs the older RSSActivity against the same two-item feed of module 105. The second row's date
 * field must be empty, where RSSActivity2 shows a date. A tap must open the item's link in
 * WebViewActivity.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.widget.ListView;

import com.ellavex.KENCOTE114625.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RSSActivityTest {

	@Test
	public void listsTheFeedFromTheModulesLinkAndATapOpensTheItem() {
		RSSActivity a = startModule(RSSActivity.class, "105", "RSS", "News Feed");
		final ListView list = (ListView) a.findViewById(R.id.lstRSS);
		// The adapter is set only after the feed has loaded, so the test polls for it before
		// reading rows.
		await("the feed", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// The third text is empty: this screen leaves the date field blank.
		assertEquals(Arrays.asList("KENCOTE Demo News", "New menu items", "", "Try our new seasonal dishes."), texts(list.getAdapter().getView(1, null, list)));

		clickItem(list, 1);
		Intent web = nextStarted(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ws.mobilekit.example/files/pages/news.html?item=2", web.getStringExtra("loadURL"));
	}
}

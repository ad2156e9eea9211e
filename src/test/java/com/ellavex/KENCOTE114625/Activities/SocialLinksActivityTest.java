/*
 * Checks module 104's social links grid. Only the two rows with links, Facebook and Twitter,
 * appear as cells, each with its name and an icon. Tapping a cell opens that network's link in
 * WebViewActivity, titled with the network's name.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ellavex.KENCOTE114625.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SocialLinksActivityTest {

	/**
	 * Waits until the grid's adapter is set, since the cells can only be read from then on.
	 */
	private static GridView grid(SocialLinksActivity a) {
		final GridView grid = (GridView) a.findViewById(R.id.socialgridview);
		await("the social links", () -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void showsIconsAndNamesLeavingOutTheRowWithoutLink() {
		GridView grid = grid(startModule(SocialLinksActivity.class, "104", "SocialLinks", "Follow Us"));
		assertEquals(2, grid.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Cells keep the order the links come in; the row without a link leaves no gap.
			assertEquals(Arrays.asList("Facebook", "Twitter").get(i), texts(cell).get(0));
			assertNotNull(((ImageView) cell.findViewById(R.id.grid_item_image)).getDrawable());
		}
	}

	@Test
	public void tapOpensTheLinkInTheWebView() {
		SocialLinksActivity a = startModule(SocialLinksActivity.class, "104", "SocialLinks", "Follow Us");
		clickItem(grid(a), 1);
		Intent web = nextStarted(a);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ws.mobilekit.example/files/pages/social.html?net=twitter", web.getStringExtra("loadURL"));
		// ModuleName is the tapped network's name, not the module title "Follow Us".
		assertEquals("Twitter", web.getStringExtra("ModuleName"));
	}
}

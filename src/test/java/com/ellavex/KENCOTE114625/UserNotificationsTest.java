package com.ellavex.KENCOTE114625;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ellavex.KENCOTE114625.Activities.CouponActivity;
import com.ellavex.KENCOTE114625.Activities.UserNotificationsActivity;
import com.ellavex.KENCOTE114625.Activities.WebViewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserNotificationsTest {

	private static ListView openMessages() {
		UserNotificationsActivity screen = Robolectric.buildActivity(UserNotificationsActivity.class).setup().get();
		final ListView list = (ListView) screen.findViewById(R.id.lstUserNotifications);
		await("the messages", () -> list.getAdapter() != null);
		return list;
	}

	private static List<String> row(ListView list, int i) {
		return texts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void listsTheMessagesAndReadingOneOpensItsLinkOrCoupon() {
		ListView list = openMessages();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Welcome to KENCOTE Demo!", "2026-12-01 9:00 AM", "New"), row(list, 0));
		assertEquals(Arrays.asList("A free coffee is waiting for you.", "2026-12-05 8:00 AM", "New"), row(list, 1));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.imgURL).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.imgURL).getVisibility());

		clickItem(list, 0);
		Intent link = nextStarted((android.app.Activity) list.getContext());
		assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://ws.mobilekit.example/files/pages/welcome.html", link.getStringExtra("loadURL"));
		assertEquals(Arrays.asList("Welcome to KENCOTE Demo!", "2026-12-01 9:00 AM", ""), row(list, 0));

		clickItem(list, 1);
		Intent coupon = nextStarted((android.app.Activity) list.getContext());
		assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals("5002", coupon.getStringExtra("ShowCoupon"));
		assertEquals("106", coupon.getStringExtra("AppModuleID"));
		assertEquals("", row(list, 1).get(2));

		// with every message read, the launcher no longer shows its Messages tile
		assertFalse(launcherTiles(startLauncher()).contains("Messages"));
	}

	@Test
	public void noMessagesForTheAppShowsAnEmptyListAndAToast() {
		useAppId(SECOND_APP_ID);
		ListView list = openMessages();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("No Messages Found", ShadowToast.getTextOfLatestToast());
	}
}

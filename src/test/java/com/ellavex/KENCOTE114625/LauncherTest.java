/*
 * Checks the launcher's tile grid for the sample app, where the Shopping Cart and Messages tiles
 * come before the module tiles. It also checks that an unknown App ID makes the launcher show an
 * error toast and close.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void showsTheSampleAppsTilesInOrderWithCartAndMessagesInFront() {
		List<String> tiles = launcherTiles(startLauncher());
		// List equality compares position by position, so any change in tile order fails this
		// test.
		assertEquals(Arrays.asList("Shopping Cart", "Messages", "Contact Us", "Our Website", "About Us", "Follow Us",
				"News Feed", "Coupons", "Sound Board", "Contact Form", "Events", "Music", "Photo Flow", "Video Flow",
				"Photo Gallery", "Video Gallery", "Photo Columns", "Video Columns", "Photo List", "Video List", "Menu", "Pic With"), tiles);
	}

	@Test
	public void unknownAppShowsTheErrorToastAndCloses() {
		// This is an ID the service has no app data for.
		useAppId("9999");
		final Activity launcher = startLauncher();
		// isFinishing is polled while the looper idles, because the launcher closes only after its
		// background load fails.
		await("the launcher to close", launcher::isFinishing);
		// Only the start of the message is compared, so any text after it does not affect the
		// result.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("An Error has occured!"));
	}
}

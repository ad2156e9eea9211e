/*
 * Checks the options menus. A module screen has three items: Create opens the create page with
 * ACTION_VIEW, About shows a dialog with the app name that a touch closes, and Exit finishes the
 * screen. The launcher adds a fourth item, "View All Messages", which reaches
 * UserNotificationsActivity through the interstitial. menuOf calls the activity's menu callbacks
 * on a RoboMenu in the order the framework uses.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellavex.KENCOTE114625.Activities.InterstitialActivity;
import com.ellavex.KENCOTE114625.Activities.SocialLinksActivity;
import com.ellavex.KENCOTE114625.Activities.UserNotificationsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	private static RoboMenu menuOf(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu is shown only when onCreateOptionsMenu returns true, so false fails here.
		assertTrue(activity.onCreateOptionsMenu(menu));
		// The prepare callback runs after create, in the framework's order, and may add or change
		// items.
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void createOpensTheCreatePageAboutShowsTheAppNameAndExitCloses() {
		Activity screen = startModule(SocialLinksActivity.class, "104", "SocialLinks", "Follow Us");
		final View root = screen.findViewById(R.id.lytRoot);
		// The menu is built only once the screen has finished loading.
		await("the module screen", () -> root.getVisibility() == View.VISIBLE);
		RoboMenu menu = menuOf(screen);
		assertEquals(3, menu.size());

		screen.onOptionsItemSelected(menu.findItem(R.id.itemCreate));
		Intent create = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, create.getAction());
		// The create page's address comes from the CreateURL string resource.
		assertEquals(Uri.parse(screen.getString(R.string.CreateURL)), create.getData());

		screen.onOptionsItemSelected(menu.findItem(R.id.itemAbout));
		// getLatestDialog returns the most recently shown dialog, which is the one the About item
		// just opened.
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		View frame = about.findViewById(R.id.frmAbout);
		assertTrue(texts(frame).contains(screen.getString(R.string.AppName)));
		// A single ACTION_DOWN on the frame is enough to dismiss the dialog; no ACTION_UP follows.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(about.isShowing());

		screen.onOptionsItemSelected(menu.findItem(R.id.itemExit));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void launcherAddsViewAllMessagesWhichOpensTheMessagesScreen() {
		Activity launcher = startLauncher();
		// Waiting for the tiles means the launcher's loading has finished before its menu is
		// built.
		launcherTiles(launcher);
		RoboMenu menu = menuOf(launcher);
		assertEquals(4, menu.size());
		// Index 3 is the item the launcher adds after the three common ones.
		MenuItem messages = menu.getItem(3);
		assertEquals("View All Messages", messages.getTitle().toString());

		launcher.onOptionsItemSelected(messages);
		Intent toInterstitial = nextStarted(launcher);
		// The messages item targets UserNotificationsActivity through the interstitial, as the
		// tiles do.
		assertEquals(UserNotificationsActivity.class.getName(), toInterstitial.getStringExtra("ModuleClass"));
		Activity interstitial = Robolectric.buildActivity(InterstitialActivity.class, toInterstitial).setup().get();
		assertEquals(UserNotificationsActivity.class.getName(), nextStarted(interstitial).getComponent().getClassName());
	}
}

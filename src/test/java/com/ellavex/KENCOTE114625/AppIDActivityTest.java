/*
 * Drives the App ID entry screen by clicking its views. It checks which ID the screen pre-fills,
 * that Continue saves a new ID under the "AppID" preference and opens a launcher with that app's
 * modules, and that the cached module file survives a Continue with the same ID unless the
 * clear-cache box is ticked. The tests that involve the cache first load the launcher's tiles, so
 * a cached module list exists before the screen is used.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppIDActivityTest {

	private static AppIDActivity start() {
		// setup() carries the activity through create, start and resume, so its views exist and
		// can be clicked.
		return Robolectric.buildActivity(AppIDActivity.class).setup().get();
	}

	private static String shownAppId(Activity a) {
		return ((EditText) a.findViewById(R.id.editAppID)).getText().toString();
	}

	/** Clicks Continue and returns the launcher it opens. */
	private static LauncherActivity continueTo(AppIDActivity a) {
		// performClick runs the listener synchronously, so the started intent can be read straight
		// after.
		a.findViewById(R.id.btnContinue).performClick();
		Intent next = nextStarted(a);
		assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
		// The launcher is built by hand from the captured intent, because Robolectric only records
		// started activities.
		return Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
	}

	@Test
	public void showsTheSavedAppIdElseTheOneInStringsXml() {
		AppIDActivity a = start();
		// No ID has been saved yet, so the field falls back to the one in strings.xml, which the
		// test expects to be the sample app's.
		assertEquals("1001", shownAppId(a));
		assertEquals(View.GONE, a.findViewById(R.id.editUsername).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.editPassword).getVisibility());
		// Once an ID is saved, a fresh screen shows it instead, so the saved preference wins over
		// strings.xml.
		useAppId(SECOND_APP_ID);
		assertEquals(SECOND_APP_ID, shownAppId(start()));
	}

	@Test
	public void continueSavesAnotherIdAndTheLauncherShowsThatAppsModules() {
		// Loading the first app first means a cached module list exists, so the later assertion
		// proves the new ID's modules replace it.
		launcherTiles(startLauncher());   // app 1001's modules are now cached
		AppIDActivity a = start();
		((EditText) a.findViewById(R.id.editAppID)).setText(SECOND_APP_ID);
		LauncherActivity launcher = continueTo(a);
		assertEquals(SECOND_APP_ID, PreferenceManager.getDefaultSharedPreferences(a).getString("AppID", ""));
		// Three tiles and no Shopping Cart or Messages tiles, unlike the first app's list.
		assertEquals(Arrays.asList("Contact Us", "Our Website", "About the Cafe"), launcherTiles(launcher));
	}

	@Test
	public void theSameIdKeepsTheCacheUnlessTheBoxIsTicked() {
		launcherTiles(startLauncher());
		// This is the file in the cache directory whose presence marks the cached module list.
		File cached = new File(context().getCacheDir(), "AppModules.json");
		assertTrue(cached.exists());
		AppIDActivity a = start();
		// Same ID with the box unticked: the cached file must survive the click.
		continueTo(a);
		assertTrue(cached.exists());
		((CheckBox) a.findViewById(R.id.chkClearCache)).setChecked(true);
		// The file is checked right after this click with no waiting, so the deletion has to
		// happen within the click itself.
		a.findViewById(R.id.btnContinue).performClick();
		assertFalse(cached.exists());
	}
}

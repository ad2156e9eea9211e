package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: run the app's screens under Robolectric against the web service stand-in. */
public final class AppTestSupport {
	/** The sample app's IDs in stubs/server/data. */
	public static final String APP_ID = "1001";
	public static final String SECOND_APP_ID = "1002";

	private AppTestSupport() {}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Saves the App ID the app asks the web service for, as AppIDActivity does. */
	public static void useAppId(String appId) {
		// commit() writes synchronously, so the value is stored before the activity under test
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("AppID", appId).commit();
	}

	/** Runs the main looper until the condition holds (the app's AsyncTasks run on real threads). */
	public static void await(String what, BooleanSupplier condition) {
		// Sets a 60 s bound, so a condition that never holds fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Idles the main looper every round so results posted from background threads get
			// delivered.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Sleeps between polls to give the background threads time.
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Starts the activity that the manifest names as launcher, resolved through the package manager. */
	public static Activity startLauncher() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertTrue("the manifest names no launcher activity", launch != null);
		try {
			// Uses reflection because the class is whatever the manifest names, not a fixed one.
			Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, launch).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the launcher's grid has its tiles and returns their labels. */
	public static List<String> launcherTiles(Activity launcher) {
		final AdapterView<?> grid = (AdapterView<?>) launcher.findViewById(R.id.gridview);
		// A non-null adapter is taken to mean the grid has been filled.
		await("the launcher's tiles", () -> grid.getAdapter() != null);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_item_text)).getText().toString());
		return labels;
	}

	/** Starts a module screen with the extras InterstitialActivity hands on. */
	public static <T extends Activity> T startModule(Class<T> cls, String moduleId, String moduleType, String title) {
		Bundle b = new Bundle();
		b.putString("AppModuleID", moduleId);
		b.putString("ModuleName", title);
		b.putString("ModuleType", moduleType);
		// These are the same keys NavigationTest finds in the intent InterstitialActivity sends.
		b.putBoolean("loadFromWS", true);
		return Robolectric.buildActivity(cls, new Intent(context(), cls).putExtras(b)).setup().get();
	}

	/** The intent the activity started last, or fails. */
	public static Intent nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		return intent;
	}

	/** Clicks row i of an adapter view as a user would (performItemClick on its view). */
	public static void clickItem(AdapterView<?> list, int i) {
		// The position is passed as the id too.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Every text shown in a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Hidden text views are skipped, but a visible child inside a hidden parent is still
		// collected.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}
}

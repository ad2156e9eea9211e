package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.ellavex.KENCOTE114625.LauncherActivity;
import com.ellavex.KENCOTE114625.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(UserAppsActivityTest.HttpsRunner.class)
public class UserAppsActivityTest {

	/**
	 * The sign-in goes over HTTPS. The sandbox would load android-all's old org.apache.http.conn.ssl classes,
	 * which don't fit the Apache client the app runs on here; on a device the platform's own client is used.
	 * Robolectric tells sandboxes apart by the classes not acquired, not by the packages, hence both.
	 */
	public static class HttpsRunner extends RobolectricTestRunner {
		public HttpsRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Starts from the default configuration so its other exclusions stay, then adds the
			// two below.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
		}
	}

	/** Starts the list with the extras AppIDActivity's preview branch passes and waits until it is filled. */
	private static UserAppsActivity start(String username, String password) {
		// Username and Password are the only extras the list needs. It signs in with them itself.
		Intent intent = new Intent(context(), UserAppsActivity.class).putExtra("Username", username).putExtra("Password", password);
		final UserAppsActivity a = Robolectric.buildActivity(UserAppsActivity.class, intent).setup().get();
		// The apps arrive in the background, and the adapter is set only after the sign-in has
		// answered.
		await("the user's apps", () -> ((ListView) a.findViewById(R.id.lstUserApps)).getAdapter() != null);
		return a;
	}

	@Test
	public void listsTheUsersAppsAndPickingOneOpensTheLauncherOnIt() {
		launcherTiles(startLauncher());   // app 1001's modules are now cached
		UserAppsActivity a = start("demo", "demo123");
		ListView list = (ListView) a.findViewById(R.id.lstUserApps);
		assertEquals(2, list.getAdapter().getCount());
		// Each row holds the app's name and its status.
		assertEquals(Arrays.asList("KENCOTE Demo", "Live"), texts(list.getAdapter().getView(0, null, list)));
		assertEquals(Arrays.asList("KENCOTE Cafe", "Live"), texts(list.getAdapter().getView(1, null, list)));
		assertNotNull(((ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.imgAppIcon)).getDrawable());

		clickItem(list, 1);
		// Picking an app stores its id under AppID in the default preferences before the launcher
		// starts.
		assertEquals(SECOND_APP_ID, PreferenceManager.getDefaultSharedPreferences(a).getString("AppID", ""));
		Intent next = nextStarted(a);
		assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
		// The launcher shows the picked app's modules, not app 1001's cached ones.
		assertEquals(Arrays.asList("Contact Us", "Our Website", "About the Cafe"), launcherTiles(launcher));
	}

	@Test
	public void anAccountWithNoAppsShowsNoAppsFound() {
		UserAppsActivity a = start("empty", "empty");
		assertEquals(0, ((ListView) a.findViewById(R.id.lstUserApps)).getAdapter().getCount());
		assertEquals("No Apps Found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAccentedPasswordSignsIn() {
		// a refused sign-in would list the service's one FAIL row
		UserAppsActivity a = start("chef", "crème brûlée");
		// Zero rows means the sign-in was accepted for an account without apps, so the accented
		// characters reached the service as typed.
		assertEquals(0, ((ListView) a.findViewById(R.id.lstUserApps)).getAdapter().getCount());
	}
}

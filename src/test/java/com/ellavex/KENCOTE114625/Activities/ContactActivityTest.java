/*
 * Robolectric tests of the contact module, id 101. Each test opens the module through startModule
 * and waits until its root layout is visible. The tests then check the texts on show, the intents
 * the four buttons start, and the options-menu action that writes the contact into a fake contacts
 * provider. The nested Contacts provider keeps every inserted row and answers queries with the
 * stored display name, which is how the second Add To Contacts finds the first.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.view.Window;

import com.ellavex.KENCOTE114625.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

	/**
	 * Every test goes through here, so all of them read views only once lytRoot is VISIBLE.
	 */
	private static ContactActivity open() {
		final ContactActivity a = startModule(ContactActivity.class, "101", "Contact", "Contact Us");
		await("the contact page", () -> a.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void showsTheContactWithEmptySectionsHidden() {
		ContactActivity a = open();
		// The texts are copied into an ArrayList so removeIf can drop empty TextViews, leaving the
		// labels and values that are on show, in layout order.
		List<String> shown = new ArrayList<String>(texts(a.findViewById(R.id.lytRoot)));
		shown.removeIf(String::isEmpty);
		// Email appears twice, once as the section heading and once as the button text. The third
		// address line is hidden rather than shown empty, which the next assertion checks.
		assertEquals(Arrays.asList("Contact Us", "Address", "KENCOTE Demo Inc.", "12 Harbour Street", "Suite 4", "Springfield, IL",
				"62701", "USA", "Map", "Phone", "+1 217 555 0100", "Call", "Email", "info@mobilekit.example", "Email", "Website",
				"http://ws.mobilekit.example/files/pages/about.html", "Web"), shown);
		assertEquals(View.GONE, a.findViewById(R.id.txtAddress3).getVisibility());
	}

	@Test
	public void tapsOpenTheMapTheDialerMailAndTheWebsite() {
		ContactActivity a = open();
		a.findViewById(R.id.btnMap).performClick();
		Intent map = nextStarted(a);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The expected URI keeps spaces as +, has a doubled + after Suite+4 and a spaced comma
		// before IL. Any change to how the address parts are joined breaks this assertion.
		assertEquals("geo:0,0?q=12+Harbour+Street+Suite+4++Springfield+,+IL+62701+USA", map.getData().toString());

		a.findViewById(R.id.btnCall).performClick();
		// The dial URI carries the phone number exactly as shown, spaces included.
		assertEquals("tel:+1 217 555 0100", nextStarted(a).getData().toString());

		a.findViewById(R.id.btnEmail).performClick();
		Intent mail = nextStarted(a);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Mail goes out as ACTION_SEND with the recipient in EXTRA_EMAIL as a one-element array.
		assertArrayEquals(new String[] {"info@mobilekit.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		a.findViewById(R.id.btnWeb).performClick();
		Intent web = nextStarted(a);
		// The website opens in the app's WebViewActivity, with the address passed as the loadURL
		// extra.
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://ws.mobilekit.example/files/pages/about.html", web.getStringExtra("loadURL"));
	}

	@Test
	public void addToContactsInsertsTheContactOnceThenSaysItExists() {
		// The fake provider is registered under ContactsContract.AUTHORITY before the activity
		// starts, so the activity's inserts and its later existence query both reach it.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContactActivity a = open();
		RoboMenu menu = new RoboMenu(a);
		// No menu is shown in the test, so the menu is built by hand, created and then prepared in
		// the framework's order. findMenuItem looks items up by their title.
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem("Add To Contacts"));
		// The first add reports success and must have written a row of each data kind checked
		// below: name, postal address, phone, email and website.
		assertEquals("Contact [MobileKit] added to device.", ShadowToast.getTextOfLatestToast());
		assertEquals("MobileKit", contacts.value(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME));
		assertEquals("12 Harbour Street", contacts.value(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.STREET));
		assertEquals("+1 217 555 0100", contacts.value(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER));
		assertEquals("info@mobilekit.example", contacts.value(CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS));
		assertEquals("http://ws.mobilekit.example/files/pages/about.html", contacts.value(CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL));

		// Rows are counted before the second add. By then the query returns the stored name, so
		// the activity has to report that the contact exists and insert nothing more.
		int rows = contacts.rows.size();
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem("Add To Contacts"));
		assertEquals("Contact [MobileKit] already exists on device.", ShadowToast.getTextOfLatestToast());
		assertEquals(rows, contacts.rows.size());
	}

	/** The device's contacts provider (the host's part): keeps inserted rows, lists names as contacts. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows from every insert URI land in this one list, in insertion order.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		/**
		 * Returns the column from the first row whose MIMETYPE matches, or null. A row with no
		 * MIMETYPE never matches.
		 */
		String value(String mimeType, String column) {
			for (ContentValues v : rows)
				if (mimeType.equals(v.getAsString(ContactsContract.Data.MIMETYPE))) return v.getAsString(column);
			return null;
		}

		@Override public boolean onCreate() { return true; }
		/**
		 * The returned id equals the new row count, so ids run 1, 2, 3 within one provider; the
		 * URI passed in is not looked at.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
		/**
		 * Projection, selection, arguments and order are all ignored. The cursor has one
		 * DISPLAY_NAME row once a name has been inserted and none before that.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
			String name = value(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME);
			if (name != null) c.addRow(new Object[] {name});
			return c;
		}
		/**
		 * getType, delete and update do nothing and report no rows.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}

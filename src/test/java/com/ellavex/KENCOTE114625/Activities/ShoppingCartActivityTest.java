/*
 * Tests the shopping cart through the launcher tile and the cart screen. On the cart screen that
 * covers changing a quantity, deleting an item, clearing the cart, checking out and a checkout the
 * service refuses. Every test fills the application-wide cart from MyApplication before starting
 * the screen, and the screen then reads that same object. Assertions are made both on the rows
 * shown and on the cart's own item count. Delete and clear ask for confirmation through an
 * AlertDialog that answerYes accepts.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.*;
import android.widget.*;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.*;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartActivityTest {
	/**
	 * One picture address used for every item the tests add.
	 */
	private static final String IMAGE = "http://ws.mobilekit.example/files/img/placeholder.png";

	/** Adds items as the menu's add-to-cart does (the cart keys items by the millisecond they were added). */
	private static ShoppingCart cartWith(String... nameAndPrice) throws InterruptedException {
		ShoppingCart cart = MyApplication.getShoppingCart();
		// Steps two entries at a time over name/price pairs, so an odd count throws at
		// nameAndPrice[i + 1]. Sleeping 5 ms after each add gives every item a later millisecond
		// key. For example ("Burger","9.99","Pasta","12.50","Burger","9.99") makes three adds,
		// shown as two rows: Burger with quantity 2 and Pasta with 1.
		for (int i = 0; i < nameAndPrice.length; i += 2, Thread.sleep(5)) cart.addItem(nameAndPrice[i], nameAndPrice[i + 1], IMAGE, "1.50");
		return cart;
	}

	private static ShoppingCartActivity startCart() {
		// The cart module is started with an empty module id.
		return startModule(ShoppingCartActivity.class, "", "ShoppingCart", "Shopping Cart");
	}

	/**
	 * Builds each row afresh from the adapter and returns a new view of the first row whose first
	 * text equals the name. Clicks on that view reach the listeners the adapter attached to it. A
	 * name not in the list fails the test.
	 */
	private static View row(Activity cart, String name) {
		ListView list = (ListView) cart.findViewById(R.id.lstUserNotifications);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).get(0).equals(name)) return list.getAdapter().getView(i, null, list);
		throw new AssertionError(name + " is not in the cart");
	}

	private static int shownItems(Activity cart) {
		return ((ListView) cart.findViewById(R.id.lstUserNotifications)).getAdapter().getCount();
	}

	/**
	 * Checks the latest dialog's message, presses its positive button, then idles the main looper
	 * so the toast and list refresh posted by that button have run before the caller asserts.
	 */
	private static void answerYes(String question) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads the resource id the first tile's icon was created from, so the empty-cart and
	 * full-cart pictures can be told apart.
	 */
	private static int tileIcon(AdapterView<?> grid) {
		ImageView icon = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_item_image);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherTileShowsTheCartEmptyOrFullAndOpensTheCart() throws Exception {
		Activity launcher = startLauncher();
		assertEquals("Shopping Cart", launcherTiles(launcher).get(0));
		AdapterView<?> grid = (AdapterView<?>) launcher.findViewById(R.id.gridview);
		assertEquals(R.drawable.cart_empty, tileIcon(grid));
		cartWith("Burger", "9.99");
		// Only an add happened, with no restart; getView rebuilds the tile, so it must reflect the
		// cart's current state.
		assertEquals(R.drawable.cart_item, tileIcon(grid));

		clickItem(grid, 0);
		// The tile first opens InterstitialActivity; setting that up is what starts the cart
		// screen, whose intent is then taken.
		Intent open = nextStarted(Robolectric.buildActivity(InterstitialActivity.class, nextStarted(launcher)).setup().get());
		assertEquals(ShoppingCartActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Shopping Cart", open.getStringExtra("ModuleName"));
	}

	@Test
	public void updatesQuantityDeletesAnItemAndClearsTheCart() throws Exception {
		ShoppingCart sCart = cartWith("Burger", "9.99", "Pasta", "12.50", "Burger", "9.99");
		ShoppingCartActivity cart = startCart();
		// Texts in row order: name, currency sign, price, currency code, quantity, and the two
		// button labels. The quantity is 2 because Burger was added twice.
		assertEquals(Arrays.asList("Burger", "$", "9.99", "USD", "2", "Update", "Delete"), texts(row(cart, "Burger")));

		View burger = row(cart, "Burger");
		((EditText) burger.findViewById(R.id.edtQuantity)).setText("3");
		burger.findViewById(R.id.btnUpdateQuantity).performClick();
		assertEquals("Item quantity updated.", ShadowToast.getTextOfLatestToast());
		// Position 4 holds the quantity.
		assertEquals("3", texts(row(cart, "Burger")).get(4));

		row(cart, "Pasta").findViewById(R.id.btnDeleteItem).performClick();
		answerYes("Are you sure you want to delete this item?");
		assertEquals("Item deleted.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shownItems(cart));
		// Both the list and the cart object must drop Pasta, leaving the single Burger entry.
		assertEquals(1, sCart.getItemCount());

		cart.findViewById(R.id.btnClearCart).performClick();
		answerYes("Are you sure you want to clear the cart?");
		assertEquals("Cart has been cleared.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shownItems(cart));
		assertEquals(0, sCart.getItemCount());
	}

	@Test
	public void checkOutSendsTheItemsUnderOneCartAndOrderSuccessClearsTheCart() throws Exception {
		ShoppingCart sCart = cartWith("Burger", "9.99", "Pasta", "12.50", "Burger", "9.99");
		final ShoppingCartActivity cart = startCart();
		cart.findViewById(R.id.btnCheckOut).performClick();
		// Checkout does not start the WebView at once, so the test polls for it.
		await("the checkout page to open", () -> shadowOf(cart).peekNextStartedActivity() != null);
		Intent open = nextStarted(cart);
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		String checkout = open.getStringExtra("loadURL");
		// The address must carry AppID 1001 and a numeric CartID, which group 1 captures for the
		// success address later.
		Matcher m = Pattern.compile("http://ws\\.mobilekit\\.example/Ecommerce/DeviceCheckout\\.php\\?AppID=1001&CartID=(\\d+)").matcher(checkout);
		assertTrue(checkout, m.matches());

		// The page the checkout WebView shows lists what the app sent under that CartID.
		String page;
		// Fetches the checkout page from the service itself. It lists Burger with 2 and Pasta with
		// 1, showing that the app sent the items together under that CartID.
		try (InputStream in = new URL(checkout).openStream()) { page = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
		assertTrue(page, page.contains("<td>Burger</td><td>2</td>"));
		assertTrue(page, page.contains("<td>Pasta</td><td>1</td>"));

		final WebView webView = (WebView) Robolectric.buildActivity(WebViewActivity.class, open).setup().get().findViewById(R.id.webView_urlpage);
		// The WebView loads the checkout address only after setup, so the test polls before using
		// its client.
		await("the checkout page to load", () -> checkout.equals(shadowOf(webView).getLastLoadedUrl()));
		WebViewClient client = shadowOf(webView).getWebViewClient();

		client.shouldOverrideUrlLoading(webView, checkout + "&step=2");
		// A further checkout step must leave both items in the cart.
		assertEquals(2, sCart.getItemCount());
		String success = "http://ws.mobilekit.example/Ecommerce/OrderSuccess.php?AppID=1001&CartID=" + m.group(1);
		// Only the OrderSuccess address for this CartID empties the cart, and it is still loaded
		// in the WebView rather than intercepted.
		client.shouldOverrideUrlLoading(webView, success);
		assertEquals(success, shadowOf(webView).getLastLoadedUrl());
		assertEquals(0, sCart.getItemCount());
	}

	@Test
	public void anEmptyCartSaysSoAndHidesCheckOutAndClear() {
		ShoppingCartActivity cart = startCart();
		// Opening an empty cart shows this toast straight away, with no list rows.
		assertEquals("No items in shopping cart.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shownItems(cart));
		assertEquals(View.GONE, cart.findViewById(R.id.btnCheckOut).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.btnClearCart).getVisibility());
	}

	@Test
	public void anEmptiedQuantityIsNotTakenAndSaysSo() throws Exception {
		cartWith("Burger", "9.99");
		ShoppingCartActivity cart = startCart();
		View burger = row(cart, "Burger");
		// The box takes digits only (inputType number): an emptied box is what a user can leave in it.
		((EditText) burger.findViewById(R.id.edtQuantity)).setText("");
		burger.findViewById(R.id.btnUpdateQuantity).performClick();
		assertEquals("Please enter a quantity.", ShadowToast.getTextOfLatestToast());
		// The rejected edit leaves the quantity at 1.
		assertEquals("1", texts(row(cart, "Burger")).get(4));
	}

	@Test
	public void aCartTheServiceRefusesIsNotCheckedOut() throws Exception {
		ShoppingCart sCart = cartWith("Burger", "9.99");
		final ShoppingCartActivity cart = startCart();
		View burger = row(cart, "Burger");
		((EditText) burger.findViewById(R.id.edtQuantity)).setText("0");   // the service takes no item below one
		burger.findViewById(R.id.btnUpdateQuantity).performClick();
		cart.findViewById(R.id.btnCheckOut).performClick();
		// The refusal is reported by toast after a round trip, so the test polls for it.
		await("the answer", () -> "The cart could not be sent, please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(cart).peekNextStartedActivity());
		// No page is opened and the cart keeps its one entry, though its quantity is now 0.
		assertEquals(1, sCart.getItemCount());
	}
}

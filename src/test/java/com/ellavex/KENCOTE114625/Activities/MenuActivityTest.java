/*
 * Robolectric tests of the menus module. Categories become tabs of a real TabHost, the selected
 * tab's items fill lstMenu, and each item row can add to the shopping cart or open
 * MenuItemFullActivity. The two empty shadows in @Config replace Robolectric's TabHost and TabSpec
 * shadows, so the framework code builds real tab views that can be counted and read. Module 119
 * has the Starters and Mains categories, and module 121 has a single category.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCartItem;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Robolectric's own TabHost shadow keeps tabs in a list and builds no tab views; these empty shadows let the framework's real TabHost run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MenuActivityTest.RealTabHost.class, MenuActivityTest.RealTabSpec.class})
public class MenuActivityTest {
	// Extending ShadowViewGroup keeps the usual view-group shadowing while adding no TabHost
	// behaviour of its own.
	@Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class RealTabSpec {}

	private static MenuActivity startMenu() {
		final MenuActivity menu = startModule(MenuActivity.class, "119", "Menus", "Menu");
		await("the menu's tabs", () -> menu.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		return menu;
	}

	/** Which parts of row i are shown: texts plus "image" and "cart" for the picture and the add button. */
	private static List<String> row(ListView list, int i) {
		// A fresh row from the adapter, checked for which parts are visible rather than which are
		// set.
		View v = list.getAdapter().getView(i, null, list);
		List<String> shown = texts(v);
		// The words image and cart are appended after the texts, so an expected list ends with
		// them when the picture and the add button are VISIBLE.
		if (v.findViewById(R.id.imgMenu).getVisibility() == View.VISIBLE) shown.add("image");
		if (v.findViewById(R.id.imgAddToCart).getVisibility() == View.VISIBLE) shown.add("cart");
		return shown;
	}

	@Test
	public void showsOneTabPerCategoryWithEachItemAsItsLayoutSays() {
		MenuActivity menu = startMenu();
		TabWidget tabs = (TabWidget) menu.findViewById(android.R.id.tabs);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertEquals(2, tabs.getTabCount());
		assertEquals(Arrays.asList("Starters", "Mains"), Arrays.asList(texts(tabs.getChildTabViewAt(0)).get(0), texts(tabs.getChildTabViewAt(1)).get(0)));

		ListView list = (ListView) menu.findViewById(R.id.lstMenu);
		assertEquals(2, list.getAdapter().getCount());
		// Soup of the day has no picture, price or add button, so only its two texts show.
		// Bruschetta adds the picture.
		assertEquals(Arrays.asList("Soup of the day", "Ask your server."), row(list, 0));
		assertEquals(Arrays.asList("Bruschetta", "Tomato, basil, garlic.", "image"), row(list, 1));

		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Switching to Mains refills the same ListView with that category's two items.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Burger", "Beef burger with cheese.", "$", "9.99", "USD", "Served with fries", "Add", "image", "cart"), row(list, 0));
		assertEquals("Pasta", row(list, 1).get(0));
	}

	@Test
	public void aMenuWithOneCategoryHidesTheTabBar() {
		final MenuActivity menu = startModule(MenuActivity.class, "121", "Menus", "Drinks");
		await("the menu", () -> menu.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		// With one category the tab bar is GONE, while the list still shows all three items.
		assertEquals(View.GONE, menu.findViewById(android.R.id.tabs).getVisibility());
		ListView list = (ListView) menu.findViewById(R.id.lstMenu);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Water", "Still or sparkling."), row(list, 2));   // sent with no price
	}

	@Test
	public void tappingAnItemOpensItsFullPageWhoseAddToCartRaisesTheQuantity() {
		MenuActivity menu = startMenu();
		((TabHost) menu.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView list = (ListView) menu.findViewById(R.id.lstMenu);
		View burger = list.getAdapter().getView(0, null, list);

		// The row's add button puts one Burger into the shopping cart and shows a toast.
		burger.findViewById(R.id.txtAddToCart).performClick();
		assertEquals("Item added to Shopping cart.", ShadowToast.getTextOfLatestToast());

		// Tapping the name asks for the full page. Robolectric only records the intent, so the
		// page is built from it.
		burger.findViewById(R.id.txtMenuName).performClick();
		Intent full = nextStarted(menu);
		assertEquals(MenuItemFullActivity.class.getName(), full.getComponent().getClassName());
		MenuItemFullActivity page = Robolectric.buildActivity(MenuItemFullActivity.class, full).setup().get();
		List<String> shown = texts(page.findViewById(R.id.lytRoot));
		// The page title is the category name, not the item name.
		assertEquals("Mains", ((TextView) page.findViewById(R.id.txtPageTitle)).getText().toString());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Burger", "Beef burger with cheese.", "$", "9.99", "USD", "Served with fries")));
		// Waits until the item's picture has a drawable.
		await("the item's picture", () -> ((ImageView) page.findViewById(R.id.imgMenu)).getDrawable() != null);

		// The page's add raises the same cart line to quantity 2 instead of adding a second line.
		// There is one item, with price 9.99 and shipping 1.5 as floats.
		page.findViewById(R.id.btnAddToCart).performClick();
		List<ShoppingCartItem> items = MyApplication.getShoppingCart().getShoppingCartItems();
		assertEquals(1, items.size());
		assertEquals(Arrays.asList("Burger", 2, 9.99f, 1.5f), Arrays.asList(items.get(0).name, items.get(0).quantity, items.get(0).price, items.get(0).shipping));
	}
}

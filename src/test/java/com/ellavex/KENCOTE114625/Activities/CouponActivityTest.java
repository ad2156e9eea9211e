/*
 * Robolectric tests of the coupon module, id 106, whose data holds two coupons: 10% off, then Free
 * coffee. The tests wait for a coupon's title to show, read its texts, QR image, barcode and page
 * dots, and move between coupons with raw touch swipes on the root layout. A coupon can also be
 * chosen on start through the ShowCoupon intent extra.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

	/**
	 * Waits for the root, the coupon frame and the exact title together, so a test goes on only
	 * once a start or swipe has fully switched coupons. The activity is returned so calls can be
	 * chained.
	 */
	private static CouponActivity showing(final CouponActivity a, final String title) {
		await("coupon " + title, () -> a.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.frmCoupon).getVisibility() == View.VISIBLE
				&& title.equals(((TextView) a.findViewById(R.id.txtTitle)).getText().toString()));
		return a;
	}

	private static List<String> coupon(CouponActivity a) {
		return texts(a.findViewById(R.id.frmCoupon));
	}

	/** Which dot is the selected one, or -1. */
	private static int selectedDot(CouponActivity a) {
		// The selected dot is the one whose image was made from R.drawable.dot. The last match
		// wins, so if two dots matched, the higher index would be reported.
		LinearLayout dots = (LinearLayout) a.findViewById(R.id.lytDots);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot) selected = i;
		return selected;
	}

	/**
	 * Sends a DOWN and then an UP 100 ms later at y 300 on lytRoot, with no MOVE between them.
	 * From 400 to 100 is a leftward swipe and goes to the next coupon; from 100 to 400 goes back.
	 */
	private static void swipe(CouponActivity a, float fromX, float toX) {
		View root = a.findViewById(R.id.lytRoot);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void showsTheFirstCouponWithOneDotPerCoupon() {
		CouponActivity a = showing(startModule(CouponActivity.class, "106", "Coupon", "Coupons"), "10% off");
		assertEquals(Arrays.asList("10% off", "10% off your next purchase", "Winter Saver", "10% off any order", "WINTER10"), coupon(a));
		assertNotNull(((ImageView) a.findViewById(R.id.imgQR)).getDrawable());
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgBarCode).getVisibility());
		// There are two dots for the two coupons, and the first one is selected.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.lytDots)).getChildCount());
		assertEquals(0, selectedDot(a));
	}

	@Test
	public void swipesMoveToTheNextAndPreviousCoupon() {
		CouponActivity a = showing(startModule(CouponActivity.class, "106", "Coupon", "Coupons"), "10% off");
		swipe(a, 400, 100);
		showing(a, "Free coffee");
		assertEquals(Arrays.asList("Free coffee", "One free coffee with any breakfast", "Coffee Treat", "Free coffee", "COFFEE1"), coupon(a));
		// The second coupon's barcode is INVISIBLE, not GONE, so it still takes its space.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.imgBarCode).getVisibility());
		assertEquals(1, selectedDot(a));
		swipe(a, 100, 400);
		showing(a, "10% off");
		assertEquals(0, selectedDot(a));
	}

	@Test
	public void openedFromAMessageShowsThatCoupon() {
		Intent intent = new Intent(context(), CouponActivity.class)
				.putExtra("ShowCoupon", "5002").putExtra("ModuleName", "Coupon").putExtra("AppModuleID", "106");
		// ShowCoupon 5002 opens straight on Free coffee, the second coupon. A right swipe still
		// goes back to the first, so the dot index follows the coupon that was chosen.
		CouponActivity a = showing(Robolectric.buildActivity(CouponActivity.class, intent).setup().get(), "Free coffee");
		assertEquals(1, selectedDot(a));
		swipe(a, 100, 400);
		showing(a, "10% off");
	}
}

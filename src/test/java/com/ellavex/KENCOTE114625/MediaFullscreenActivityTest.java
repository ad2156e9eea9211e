/*
 * Drives the fullscreen image viewer over a list of two images and tells which picture is shown by
 * sampling its centre pixel. The tests check that the arrows step through the list and stop at
 * both ends, that an arrow touched before the first load still moves on, and that tapping the
 * picture toggles the arrows. Taps go through the activity window as real down and up touch
 * events. Native graphics mode supplies real bitmaps whose pixels can be read. open, or a test
 * directly, must set viewer and image before any helper reads them.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ellavex.KENCOTE114625.Activities.MediaFullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFullscreenActivityTest {
	// The stand-in's two images: a blue (icon) and a grey (placeholder) 8x8 picture.
	private static final String BLUE = "http://ws.mobilekit.example/files/img/icon.png";
	private static final String GREY = "http://ws.mobilekit.example/files/img/placeholder.png";

	/**
	 * Each test sets these fields anew; tap, shown, step and awaitImage all read them.
	 */
	private Activity viewer;
	private ImageView image;

	/** Opens the viewer with the extras the media screens hand on, and waits for the first image. */
	private void open(int position, String... images) {
		// These are the two extras the viewer reads: the starting index and the list of image
		// URLs.
		Intent intent = new Intent(context(), MediaFullscreenActivity.class)
				.putExtra("position", position).putStringArrayListExtra("MediaStringArray", new ArrayList<String>(Arrays.asList(images)));
		viewer = Robolectric.buildActivity(MediaFullscreenActivity.class, intent).setup().get();
		image = viewer.findViewById(R.id.media_full_imageview);
		awaitImage();
	}

	private void awaitImage() {
		// An image counts as loaded once the image view is visible with a drawable and prgFullImg
		// is no longer visible.
		await("the full image", () -> image.getVisibility() == View.VISIBLE && image.getDrawable() != null
				&& viewer.findViewById(R.id.prgFullImg).getVisibility() != View.VISIBLE);
	}

	/** The colour of the picture shown. */
	private int shown() {
		Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The mask drops the alpha byte, so the result can be compared with a plain RGB value such
		// as 0xdddddd.
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2) & 0xffffff;
	}

	/** A finger's tap on the screen over the centre of a view, dispatched through the window as the system does. */
	private void tap(int id) {
		View v = viewer.findViewById(id);
		// Before layout a view has zero size, and the computed tap point would land at its corner,
		// so the helper fails early instead.
		assertTrue("the screen is laid out", v.getWidth() > 0);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// For example, a view at window position (0, 100) sized 40 by 60 is tapped at (20, 130).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			viewer.dispatchTouchEvent(e);
			// recycle returns the event to the shared pool once it has been dispatched.
			e.recycle();
		}
	}

	/** Taps an arrow; returns whether the viewer moved to another image (and waits for it). */
	private boolean step(int arrow) {
		tap(arrow);
		// If the image is still visible straight after the tap, no new load began, so the arrow
		// did nothing; a move is detected by the image being hidden until the next one arrives.
		if (image.getVisibility() == View.VISIBLE) return false;
		awaitImage();
		return true;
	}

	@Test
	public void showsTheImageAtTheGivenPositionAndTheArrowsStepThroughTheListStoppingAtItsEnds() {
		open(1, BLUE, GREY);
		// Starting at position 1 shows the second URL, GREY, whose centre pixel is 0xdddddd.
		assertEquals(0xdddddd, shown());

		// The left arrow moves to index 0, BLUE, whose centre colour is 0x3f51b5.
		assertTrue(step(R.id.imgLeftArrow));
		assertEquals(0x3f51b5, shown());
		// At index 0 the left arrow must not start a load, and the same picture stays shown.
		assertFalse("stops at the first image", step(R.id.imgLeftArrow));
		assertEquals(0x3f51b5, shown());

		assertTrue(step(R.id.imgRightArrow));
		assertEquals(0xdddddd, shown());
		// At the last index the right arrow likewise leaves the picture in place.
		assertFalse("stops at the last image", step(R.id.imgRightArrow));
		assertEquals(0xdddddd, shown());
	}

	@Test
	public void anArrowTouchedBeforeTheFirstImageHasLoadedMovesOn() {
		final List<Runnable> loads = new ArrayList<Runnable>();
		// Queued image loads are collected in the list instead of running, so the arrow is touched
		// while the first image is still pending.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);   // the image loads wait until the test lets them run
		Intent intent = new Intent(context(), MediaFullscreenActivity.class)
				.putExtra("position", 0).putStringArrayListExtra("MediaStringArray", new ArrayList<String>(Arrays.asList(BLUE, GREY)));
		viewer = Robolectric.buildActivity(MediaFullscreenActivity.class, intent).setup().get();
		image = viewer.findViewById(R.id.media_full_imageview);
		tap(R.id.imgRightArrow);
		// Running every queued load in order lets both the initial load and the one for the new
		// position finish; the picture shown must be the one at position 1.
		for (Runnable load : loads) load.run();
		awaitImage();
		assertEquals(0xdddddd, shown());
	}

	@Test
	public void touchingThePictureHidesAndShowsTheArrowsWhileTouchingAnArrowDoesNot() {
		open(0, GREY);
		View left = viewer.findViewById(R.id.imgLeftArrow), right = viewer.findViewById(R.id.imgRightArrow);
		// The result is ignored: with one image at position 0 there is nowhere to step, and the
		// arrow must still be visible afterwards.
		step(R.id.imgLeftArrow);
		assertEquals(View.VISIBLE, left.getVisibility());

		// The first tap on the picture hides both arrows and the second shows them again, so the
		// state alternates on each tap.
		tap(R.id.media_full_imageview);
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());

		tap(R.id.media_full_imageview);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}
}

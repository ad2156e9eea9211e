/*
 * Checks the PicWith module under Robolectric's native graphics mode. A picture picked from the
 * gallery, or taken with the camera, must open the background chooser with the picture's address
 * and the background list. The chooser must then show that picture, list the backgrounds and turn
 * the picture either way. MediaStoreProvider is registered under the media store's authority and
 * answers the app's media queries. Its static picturePath is what every query returns, so each
 * chooser test writes a real PNG, points picturePath at it and only then builds the activity.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.ellavex.KENCOTE114625.R;

import java.io.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicWithActivityTest {
	/**
	 * Base address shared by both background entries.
	 */
	private static final String IMG = "http://ws.mobilekit.example/files/img/";
	/**
	 * Passed to the chooser in its extras and also expected back from the PicWith screen.
	 * ArrayList equality compares element by element, so order and count both matter; its two
	 * entries are why the chooser's gallery is expected to hold two cells.
	 */
	private static final ArrayList<String> BACKGROUNDS = new ArrayList<String>(Arrays.asList(IMG + "placeholder.png", IMG + "icon.png"));

	/** The device's media store as far as the app uses it: the camera's insert, the scanner's call, a picture's file path. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Static, so it is shared by every provider instance Robolectric builds and is read at
		 * query time. It must be set before the activity runs its query; until then each row holds
		 * null.
		 */
		static String picturePath;
		@Override public boolean onCreate() { return true; }
		/**
		 * Appends "7" to the given URI, so the camera test can predict EXTRA_OUTPUT as the
		 * external images URI followed by "/7".
		 */
		@Override public Uri insert(Uri uri, ContentValues v) { return Uri.withAppendedPath(uri, "7"); }
		/**
		 * Answers any method with a new, empty bundle, so the caller never gets null back.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
		/**
		 * Ignores the URI, projection, selection and order, and always returns one row whose only
		 * column, DATA, holds picturePath.
		 */
		@Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			c.addRow(new Object[] {picturePath});
			return c;
		}
		/**
		 * The remaining operations report nothing: no MIME type, and zero rows deleted or updated.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Clicks a button and returns the intent it started for a result. */
	private static Intent click(Activity a, int button) {
		// The button is expected to start an activity for a result; if it started none, the lookup
		// yields null and the test fails on .intent.
		a.findViewById(button).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		// Clears the started-activity queue, so the later nextStarted(a) returns the chooser
		// started by the result handling, not the gallery or camera intent itself.
		shadowOf(a).clearNextStartedActivities();
		return started;
	}

	/**
	 * The chooser must receive the picture's URI as a string under "TargetUri", and the same
	 * background list that PicWith was set up with.
	 */
	private static void assertOpensTheChooser(Intent chooser, String picture) {
		assertEquals(PicWithChooseBackgroundActivity.class.getName(), chooser.getComponent().getClassName());
		assertEquals(picture, chooser.getStringExtra("TargetUri"));
		assertEquals(BACKGROUNDS, chooser.getStringArrayListExtra("picwithBackgrounds"));
	}

	@Test
	public void cameraAndGalleryStartTheirIntentsAndAPictureThatComesBackOpensTheChooser() {
		// Registering the provider under MediaStore.AUTHORITY routes the app's media-store
		// inserts, calls and queries to MediaStoreProvider.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		final PicWithActivity a = startModule(PicWithActivity.class, "417", "PicWith", "PicWith");
		// The root layout turning visible marks the screen as ready; clicks made before then could
		// find nothing wired.
		await("the PicWith screen", () -> a.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);

		Intent gallery = click(a, R.id.imgGallery);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		// Returned as the gallery result's data; the chooser must get exactly its string form.
		Uri picked = Uri.parse("content://media/external/images/media/42");
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertOpensTheChooser(nextStarted(a), picked.toString());

		Intent camera = click(a, R.id.imgCamera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app asks the media store for a new row and hands that row's URI to the camera, so it
		// ends in the provider's "7".
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), photo);
		// The result intent is null, as a camera that wrote to EXTRA_OUTPUT may send, so the app
		// has to rely on the URI it created itself.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		// The chooser is not started synchronously with the result here, so the test polls until
		// an activity is queued.
		await("the scanned photo to open", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertOpensTheChooser(nextStarted(a), photo.toString());
	}

	@Test
	public void chooserShowsThePictureAndTheBackgroundsAndTurnsThePicture() throws Exception {
		// A 4 by 2 picture, blue except for column x = 0, which is red at both (0,0) and (0,1).
		Bitmap picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);   // its left column red
		picture.eraseColor(Color.BLUE);
		picture.setPixel(0, 0, Color.RED);
		picture.setPixel(0, 1, Color.RED);
		File file = File.createTempFile("picked", ".png");
		// PNG at quality 100 is lossless, so the exact red and blue survive the round trip through
		// the file.
		try (FileOutputStream out = new FileOutputStream(file)) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
		MediaStoreProvider.picturePath = file.getAbsolutePath();
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);

		// Built directly, with the same two extras PicWith passes, so the chooser can be tested
		// without the pick step.
		Intent intent = new Intent(context(), PicWithChooseBackgroundActivity.class)
				.putExtra("TargetUri", "content://media/external/images/media/42").putStringArrayListExtra("picwithBackgrounds", BACKGROUNDS);
		final PicWithChooseBackgroundActivity a = Robolectric.buildActivity(PicWithChooseBackgroundActivity.class, intent).setup().get();
		await("the chooser", () -> a.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		Gallery gallery = (Gallery) a.findViewById(R.id.galleryPicWith);
		assertEquals(2, gallery.getAdapter().getCount());
		// The cell at position 1 is the second background, which must have been loaded into its
		// ImageView.
		assertNotNull(((ImageView) gallery.getAdapter().getView(1, null, gallery)).getDrawable());

		ImageView shown = (ImageView) a.findViewById(R.id.imgSelected);
		// Before any turn the picture is 4 wide and 2 high; (0,1) lies in the red column and (3,1)
		// in the blue area.
		assertEquals(Arrays.asList(4, 2, Color.RED, Color.BLUE), pixels(shown, 0, 1, 3, 1));
		a.findViewById(R.id.imgRotLeft).performClick();   // the left column becomes the bottom row
		// Turned left, the 4x2 picture becomes 2x4 and the red column becomes the bottom row y =
		// 3, so (1,3) is red and (1,0) is blue.
		assertEquals(Arrays.asList(2, 4, Color.RED, Color.BLUE), pixels(shown, 1, 3, 1, 0));
		a.findViewById(R.id.imgRotRight).performClick();
		// Turning right undoes the left turn, so the original size and pixels come back.
		assertEquals(Arrays.asList(4, 2, Color.RED, Color.BLUE), pixels(shown, 0, 1, 3, 1));
	}

	@Test
	public void aCameraSizedPhotoIsShownScaledDownAndAnUnreadableOneLeavesTheBackgrounds() throws Exception {
		File file = File.createTempFile("camera", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 3000 by 2000, a photo the size a camera produces.
			Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
		// The first pass uses the real file; the second uses a path with ".gone" appended, for
		// which no file exists.
		for (String path : new String[] {file.getAbsolutePath(), file.getAbsolutePath() + ".gone"}) {
			// Changing the static path between passes is enough, because the single registered
			// provider reads it on each query.
			MediaStoreProvider.picturePath = path;
			Intent intent = new Intent(context(), PicWithChooseBackgroundActivity.class)
					.putExtra("TargetUri", "content://media/external/images/media/43").putStringArrayListExtra("picwithBackgrounds", BACKGROUNDS);
			final PicWithChooseBackgroundActivity a = Robolectric.buildActivity(PicWithChooseBackgroundActivity.class, intent).setup().get();
			await("the chooser", () -> a.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
			// Both passes must list the two backgrounds, whether or not the picture could be read.
			assertEquals(2, ((Gallery) a.findViewById(R.id.galleryPicWith)).getAdapter().getCount());
			if (path.endsWith(".gone")) continue;   // no photo to show: the screen still opens with its backgrounds
			Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgSelected)).getDrawable()).getBitmap();
			// Shown at 750 by 500, each side a quarter of 3000 by 2000, with the aspect ratio
			// kept.
			assertEquals(Arrays.asList(750, 500), Arrays.asList(shown.getWidth(), shown.getHeight()));
		}
	}

	/** The shown picture's width, height and the colours at two points. */
	private static List<Integer> pixels(ImageView v, int x1, int y1, int x2, int y2) {
		// Expects a BitmapDrawable; any other drawable fails the cast. Points outside the bitmap
		// make getPixel throw.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return Arrays.asList(b.getWidth(), b.getHeight(), b.getPixel(x1, y1), b.getPixel(x2, y2));
	}
}

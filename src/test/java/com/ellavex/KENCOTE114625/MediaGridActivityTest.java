/*
 * Tests the grid media screen for photos, videos and a sound board. It also holds the helpers the
 * other media tests import: cells waits for the adapter and gathers visible names while asserting
 * thumbnails, and the two assertOpens helpers click an item and check the intent it started. The
 * sound-board test finds the downloaded sound by the MD5 of its URL and registers that file with
 * ShadowMediaPlayer. It then records every player created through a create listener, so each tap's
 * player can be inspected.
 */
package com.ellavex.KENCOTE114625;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.Activities.MediaFullscreenActivity;
import com.ellavex.KENCOTE114625.Activities.MediaGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaGridActivityTest {
	/**
	 * Every fullscreen list in these tests is expected to repeat this one image URL.
	 */
	static final String IMG = "http://ws.mobilekit.example/files/img/placeholder.png";
	static final String SOUND = "http://ws.mobilekit.example/files/audio/silence.wav";

	/** Waits for the grid to be filled and returns the names its cells show (each cell must show a thumbnail). */
	static List<String> cells(AdapterView<?> grid) {
		await("the media cells", () -> grid.getAdapter() != null);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Passing null as the convertView makes the adapter build a fresh cell for each
			// position.
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			ImageView image = cell.findViewById(R.id.grid_item_image);
			// When a cell has no grid_item_image child, the cell itself must be the ImageView, or
			// the cast throws.
			assertNotNull("thumbnail of cell " + i, image == null ? ((ImageView) cell).getDrawable() : image.getDrawable());
			TextView name = cell.findViewById(R.id.grid_item_text);
			// Missing or hidden name views are skipped, so a screen whose cells show no names
			// yields an empty list.
			if (name != null && name.getVisibility() == android.view.View.VISIBLE) names.add(name.getText().toString());
		}
		return names;
	}

	/** A tap on a photo opens the fullscreen viewer at that position with the full images' list. */
	static void assertOpensFullscreen(android.app.Activity screen, AdapterView<?> grid, int position, int count) {
		clickItem(grid, position);
		Intent intent = nextStarted(screen);
		assertEquals(MediaFullscreenActivity.class.getName(), intent.getComponent().getClassName());
		// The default of -1 makes a missing position extra fail the comparison.
		assertEquals(position, intent.getIntExtra("position", -1));
		// For example, a count of 3 expects exactly [IMG, IMG, IMG].
		assertEquals(Collections.nCopies(count, IMG), intent.getStringArrayListExtra("MediaStringArray"));
	}

	/** A tap on a video opens its link in the viewer the system picks. */
	static void assertOpensVideo(android.app.Activity screen, AdapterView<?> grid, int position) {
		clickItem(grid, position);
		Intent intent = nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The position is zero-based and the clip number one-based, so position 1 expects
		// clip2.mp4.
		assertEquals(Uri.parse("http://ws.mobilekit.example/files/video/clip" + (position + 1) + ".mp4"), intent.getData());
	}

	@Test
	public void photosGridShowsNamedThumbnailsLeavesOutTheRowWithoutThumbnailAndOpensAPhotoFullscreen() {
		MediaGridActivity grid = startModule(MediaGridActivity.class, "113", "PhotosGrid", "Photo Gallery");
		AdapterView<?> view = grid.findViewById(R.id.mediagridview);
		// Only three names appear, because the row without a thumbnail must be left out of the
		// grid.
		assertEquals(Arrays.asList("Photo 1", "Photo 2", "Photo 3"), cells(view));
		assertEquals("Photo Gallery", ((TextView) grid.findViewById(R.id.txtPageTitle)).getText().toString());
		assertOpensFullscreen(grid, view, 2, 3);
	}

	@Test
	public void videosGridOpensTheVideoLinkAndAVideoWithoutLinkShowsTheToast() {
		MediaGridActivity grid = startModule(MediaGridActivity.class, "114", "VideosGrid", "Video Gallery");
		AdapterView<?> view = grid.findViewById(R.id.mediagridview);
		cells(view);
		// Three videos are listed, including the third, which has no link.
		assertEquals(3, view.getAdapter().getCount());
		assertOpensVideo(grid, view, 1);
		// Tapping the linkless video must start nothing and show the toast instead.
		clickItem(view, 2);
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertEquals("The video is not currently available, please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundBoardPlaysTheFetchedSoundAndASecondTapStopsTheFirst() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Each MediaPlayer created during the test adds its shadow here, so the list's size counts
		// the players.
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> players.add(shadow));
		MediaGridActivity board = startModule(MediaGridActivity.class, "107", "SoundBoard", "Sound Board");
		AdapterView<?> view = board.findViewById(R.id.mediagridview);
		// "Lost sound" can't be fetched (the stand-in has no such file), so it is left out.
		assertEquals(Arrays.asList("Doorbell", "Applause"), cells(view));

		// The host's part: the media framework can open the downloaded file (the app caches it as md5(url)).
		File cached = new File(context().getCacheDir(), md5(SOUND));
		// If the file is not in the cache directory, the app's files directory on external storage
		// is checked, under the same MD5 name.
		if (!cached.exists()) cached = new File(Environment.getExternalStorageDirectory(),
				"Android/data/" + context().getPackageName() + "/files/" + md5(SOUND));
		// A non-empty file proves the download completed before the grid was filled.
		assertTrue("the sound was downloaded", cached.length() > 0);
		DataSource file = DataSource.toDataSource(cached.getAbsolutePath());
		// Registering media info for this exact path lets the shadow player prepare and start it.
		ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo());

		clickItem(view, 0);
		// Each tap creates one new player, set to the downloaded file and started.
		assertEquals(1, players.size());
		assertEquals(file, players.get(0).getDataSource());
		assertEquals(State.STARTED, players.get(0).getState());

		clickItem(view, 1);
		assertEquals(2, players.size());
		// The second tap must take the first player to END, meaning it was released, before the
		// new one starts.
		assertEquals("stopped and released", State.END, players.get(0).getState());
		assertEquals(State.STARTED, players.get(1).getState());
	}

	static String md5(String s) throws Exception {
		// BigInteger(1, …) reads the digest as positive, but toString(16) drops leading zeros. For
		// example, a digest whose first byte is 0x0a gives 31 digits, and the loop pads the result
		// back to 32.
		String hash = new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))).toString(16);
		while (hash.length() < 32) hash = "0" + hash;
		return hash;
	}
}

/*
 * Checks the list media screens for photos and videos. rows waits for the adapter, asserts each
 * row's imgViewMedia thumbnail, and gathers each row's visible texts. A row therefore compares as
 * [name, description], and a tap on a row is then checked with the helpers from
 * MediaGridActivityTest.
 */
package com.ellavex.KENCOTE114625;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ellavex.KENCOTE114625.Activities.MediaListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static com.ellavex.KENCOTE114625.MediaGridActivityTest.assertOpensFullscreen;
import static com.ellavex.KENCOTE114625.MediaGridActivityTest.assertOpensVideo;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaListActivityTest {

	/** Waits for the list and returns each row's texts (name, description); each row must show a thumbnail. */
	private static List<List<String>> rows(AdapterView<?> list) {
		await("the media rows", () -> list.getAdapter() != null);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView gives a freshly built row for each position.
			View row = list.getAdapter().getView(i, null, list);
			// A row lacking imgViewMedia throws NullPointerException here instead of failing the
			// assertion.
			assertNotNull("thumbnail of row " + i, ((ImageView) row.findViewById(R.id.imgViewMedia)).getDrawable());
			// texts walks the view tree depth-first and keeps only visible TextViews, which fixes
			// the order as name then description.
			rows.add(texts(row));
		}
		return rows;
	}

	@Test
	public void photosListShowsThumbnailNameAndDescriptionAndOpensAPhotoFullscreen() {
		MediaListActivity screen = startModule(MediaListActivity.class, "117", "PhotosList", "Photo List");
		AdapterView<?> list = screen.findViewById(R.id.lstMedia);
		assertEquals(Arrays.asList(Arrays.asList("Photo 1", "Placeholder photo 1"), Arrays.asList("Photo 2", "Placeholder photo 2"),
				Arrays.asList("Photo 3", "Placeholder photo 3")), rows(list));
		// Tapping row 1 of the three photos must open the viewer at position 1 with three image
		// URLs.
		assertOpensFullscreen(screen, list, 1, 3);
	}

	@Test
	public void videosListShowsThumbnailNameAndDescriptionAndOpensTheVideoLink() {
		MediaListActivity screen = startModule(MediaListActivity.class, "118", "VideosList", "Video List");
		AdapterView<?> list = screen.findViewById(R.id.lstMedia);
		assertEquals(Arrays.asList(Arrays.asList("Video 1", "Placeholder video 1"), Arrays.asList("Video 2", "Placeholder video 2")), rows(list));
		// Row 1 is the second video, so its expected link is clip2.mp4.
		assertOpensVideo(screen, list, 1);
	}
}

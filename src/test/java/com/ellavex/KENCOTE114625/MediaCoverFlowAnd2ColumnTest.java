/*
 * Covers the cover-flow and two-column media screens for both photo and video modules. Each test
 * starts a screen with module extras and waits for its adapter through cells, which also asserts a
 * thumbnail in every cell. It then checks the item count and taps one item. The tap is checked
 * with the fullscreen or video helpers imported from MediaGridActivityTest.
 */
package com.ellavex.KENCOTE114625;

import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;

import com.ellavex.KENCOTE114625.Activities.Media2ColumnActivity;
import com.ellavex.KENCOTE114625.Activities.MediaCoverFlowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static com.ellavex.KENCOTE114625.MediaGridActivityTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaCoverFlowAnd2ColumnTest {

	@Test
	public void photosCoverFlowShowsTheThumbnailsInAGalleryAndOpensAPhotoFullscreen() {
		MediaCoverFlowActivity screen = startModule(MediaCoverFlowActivity.class, "111", "PhotosCoverFlow", "Photo Flow");
		Gallery gallery = screen.findViewById(R.id.photo_gallery);
		// cells is called only for its wait and its per-cell thumbnail check; the returned names
		// are not compared here.
		cells(gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// Tapping photo 1 of 3 must open the viewer at position 1 with three image URLs.
		assertOpensFullscreen(screen, gallery, 1, 3);
	}

	@Test
	public void videosCoverFlowShowsTheThumbnailsInAGalleryAndOpensTheVideoLink() {
		MediaCoverFlowActivity screen = startModule(MediaCoverFlowActivity.class, "112", "VideosCoverFlow", "Video Flow");
		Gallery gallery = screen.findViewById(R.id.photo_gallery);
		cells(gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// assertOpensVideo builds the expected file from position + 1, so tapping position 1 must
		// open clip2.mp4.
		assertOpensVideo(screen, gallery, 1);
	}

	@Test
	public void photos2ColumnShowsNamedThumbnailsInTwoColumnsAndOpensAPhotoFullscreen() {
		Media2ColumnActivity screen = startModule(Media2ColumnActivity.class, "115", "Photos2Column", "Photo Columns");
		GridView grid = screen.findViewById(R.id.media2columnview);
		assertEquals(Arrays.asList("Photo 1", "Photo 2", "Photo 3"), cells(grid));
		// Besides the names, the grid itself must be set to two columns.
		assertEquals(2, grid.getNumColumns());
		assertOpensFullscreen(screen, grid, 0, 3);
	}

	@Test
	public void videos2ColumnShowsTheThumbnailsInTwoColumnsAndOpensTheVideoLink() {
		Media2ColumnActivity screen = startModule(Media2ColumnActivity.class, "116", "Videos2Column", "Video Columns");
		AdapterView<?> grid = screen.findViewById(R.id.media2columnview);
		cells(grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Position 0 maps to clip1.mp4 in the expected link.
		assertOpensVideo(screen, grid, 0);
	}
}

/*
 * Robolectric tests of the discography module, id 110. The artist page lists albums, and a tapped
 * album starts a second DiscographyActivity holding that album's tracks. A tapped track is
 * downloaded into a cache file and then played. The track test registers that cache path with
 * ShadowMediaPlayer before anything plays, because the shadow player only plays sources it has
 * media info for, and it captures the created player so its state can be checked.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscographyActivityTest {

	/**
	 * The URL of the track's audio. WebService derives the cache path from it.
	 */
	private static final String SOUND = "http://ws.mobilekit.example/files/audio/silence.wav";

	private static DiscographyActivity openDiscography() {
		final DiscographyActivity disco = startModule(DiscographyActivity.class, "110", "Discography", "Music");
		await("the discography", () -> disco.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		return disco;
	}

	/** Taps album i and starts the screen that tap asks for. */
	private static DiscographyActivity openAlbum(int i) {
		DiscographyActivity disco = openDiscography();
		clickItem(list(disco), i);
		// The tap only asks for the album screen and Robolectric starts nothing, so the test
		// builds that activity from the captured intent itself.
		Intent album = nextStarted(disco);
		assertEquals(DiscographyActivity.class.getName(), album.getComponent().getClassName());
		return Robolectric.buildActivity(DiscographyActivity.class, album).setup().get();
	}

	private static ListView list(DiscographyActivity disco) {
		return (ListView) disco.findViewById(R.id.lstDisco);
	}

	/**
	 * Builds a new row from the adapter with no recycled view, so each call shows what the adapter
	 * holds now rather than a laid-out child.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(DiscographyActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The drawable resource an image row shows. */
	private static int image(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheArtistHeaderAndTheAlbums() {
		DiscographyActivity disco = openDiscography();
		assertEquals("The Placeholders", text(disco, R.id.txtName));
		assertEquals("A band that plays nothing but silence.", text(disco, R.id.txtDescription));
		// The artist header has no date, so txtDate is GONE. Album headers show their year there.
		assertEquals(View.GONE, disco.findViewById(R.id.txtDate).getVisibility());
		ListView list = list(disco);
		List<String> rows = new ArrayList<String>();
		// Rows are flattened into one list of texts: name, year and description for each album in
		// turn.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.addAll(texts(row(list, i)));
		assertEquals(Arrays.asList("Quiet Times", "2025", "Debut album.", "Silent Night", "2026", "Second album."), rows);
	}

	@Test
	public void anAlbumShowsItsTracksAndTheBuyIconOpensThePurchaseUrl() {
		DiscographyActivity album = openAlbum(1);
		assertEquals(Arrays.asList("Silent Night", "2026", "Second album."),
				Arrays.asList(text(album, R.id.txtName), text(album, R.id.txtDate), text(album, R.id.txtDescription)));
		ListView list = list(album);
		assertEquals(2, list.getAdapter().getCount());
		View calm = row(list, 0), pause = row(list, 1);
		assertEquals("Calm", text(calm, R.id.txtTrackName));
		assertEquals("Pause", text(pause, R.id.txtTrackName));
		// The buy icon is shown on Calm and is GONE on Pause.
		assertEquals(View.GONE, pause.findViewById(R.id.imgBuyTrack).getVisibility());
		assertEquals(View.VISIBLE, calm.findViewById(R.id.imgBuyTrack).getVisibility());

		calm.findViewById(R.id.imgBuyTrack).performClick();
		Intent buy = nextStarted(album);
		assertEquals(WebViewActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("http://ws.mobilekit.example/files/pages/buy.html", buy.getStringExtra("loadURL"));
	}

	@Test
	public void aTrackTapDownloadsItsSoundWithProgressAndPlaysItAndASecondTapStops() {
		// the host's part: Robolectric's MediaPlayer plays only sources it is told about (the file the app saves)
		String cached = new WebService().getDiscographyAudioCachePath(SOUND);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final MediaPlayer[] player = new MediaPlayer[1];
		// The one-slot array lets the lambda hand out the player that the activity creates.
		ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);

		DiscographyActivity album = openAlbum(0);
		final ListView list = list(album);
		View tapped = row(list, 0);
		// The fresh row is passed as the clicked view, so the listener's immediate changes to the
		// description and progress bar land on it and can be read at once.
		list.performItemClick(tapped, 0, 0);
		assertEquals("Downloading track...", text(tapped, R.id.txtTrackDescription));
		ProgressBar progress = (ProgressBar) tapped.findViewById(R.id.prgTrackPlay);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Polls a newly built row until its description reads Playing File...
		await("the track to play", () -> text(row(list, 0), R.id.txtTrackDescription).equals("Playing File..."));
		// The progress max, the progress value and the file length are all 844, so progress is
		// counted in bytes and ends full.
		assertEquals(844, progress.getMax());
		assertEquals(844, progress.getProgress());
		assertEquals(844, new File(cached).length());
		assertTrue(player[0].isPlaying());
		assertEquals(R.drawable.stop, image(row(list, 0), R.id.imgTrack));

		// A second tap on the playing track stops it. The description clears, the play icon comes
		// back, and the shadow player reaches END, the state after release.
		clickItem(list, 0);
		assertEquals("", text(row(list, 0), R.id.txtTrackDescription));
		assertEquals(R.drawable.play, image(row(list, 0), R.id.imgTrack));
		assertEquals("stopped and released", ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}
}

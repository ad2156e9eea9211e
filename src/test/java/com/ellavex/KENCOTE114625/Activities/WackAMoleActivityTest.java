/*
 * Starts the Wack-a-mole module 120 and waits for its root layout to turn visible. At that point
 * the loading dialog must be closed, and all sixteen holes must be visible and blank. The score
 * must read 0 and the lives 3, with the lives shown and the timer hidden.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WackAMoleActivityTest {

	@Test
	public void afterLoadingShowsTheBoardOf16HolesWithScoreAndLives() {
		final WackAMoleActivity game = startModule(WackAMoleActivity.class, "120", "WackAMole", "Wack-a-mole");
		await("the board", () -> game.findViewById(R.id.lytRoot).getVisibility() == View.VISIBLE);
		// The latest dialog is expected to be the loading one; if no dialog was ever shown,
		// getLatestDialog returns null and the test fails there.
		assertFalse("the loading dialog is still up", ShadowDialog.getLatestDialog().isShowing());
		for (int n = 1; n <= 16; n++) {
			// Holes are found by resource name, "i1" through "i16". A missing name gives id 0,
			// findViewById returns null, and the next line fails.
			ImageView hole = (ImageView) game.findViewById(game.getResources().getIdentifier("i" + n, "id", game.getPackageName()));
			assertEquals(View.VISIBLE, hole.getVisibility());
			assertEquals(R.drawable.blank, shadowOf(hole.getDrawable()).getCreatedFromResId());
		}
		assertEquals("0", ((TextView) game.findViewById(R.id.txtScore)).getText().toString());
		assertEquals("3", ((TextView) game.findViewById(R.id.txtLives)).getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.txtLives).getVisibility());
		// INVISIBLE rather than GONE, so the timer keeps its place in the layout.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.txtTimer).getVisibility());
	}
}

package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.ellavex.KENCOTE114625.Activities.SocialLinksActivity;
import com.ellavex.KENCOTE114625.Activities.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	// the theme's share texts (AppInfo2.json of app 1001) and the link of module 104
	private static final String HEADER = "I found this in the app:", FOOTER = "Sent from my MobileKit app";
	private static final String LINK = "http://www.mobilekit.example/share/104/";

	private Activity screen;

	private Dialog openShareDialog() {
		screen = startModule(SocialLinksActivity.class, "104", "SocialLinks", "Follow Us");
		final View root = screen.findViewById(R.id.lytRoot);
		await("the module screen", () -> root.getVisibility() == View.VISIBLE);
		View share = screen.findViewById(R.id.imgShare);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private Intent touch(Dialog dialog, int target) {
		dialog.findViewById(target).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return nextStarted(screen);
	}

	private static String webPage(Intent intent) {
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("loadURL");
	}

	@Test
	public void theDialogsTargetsCarryTheThemesTextsAndTheModuleLink() {
		Dialog dialog = openShareDialog();

		assertEquals("http://twitter.com/?status=" + Uri.encode(HEADER + LINK + FOOTER), webPage(touch(dialog, R.id.imgS2)));

		Intent chooser = touch(dialog, R.id.imgS3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals(HEADER + LINK + FOOTER, send.getStringExtra(Intent.EXTRA_TEXT));

		assertEquals("http://www.myspace.com/Modules/PostTo/Pages/?u=" + Uri.encode(LINK) + "&l=1&t=" + Uri.encode(HEADER)
				+ "&c=" + Uri.encode(FOOTER), webPage(touch(dialog, R.id.imgS4)));

		Intent sms = touch(dialog, R.id.imgS5);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(Uri.parse("sms:"), sms.getData());
		assertEquals(HEADER + LINK + FOOTER, sms.getStringExtra("sms_body"));

		Intent mail = touch(dialog, R.id.imgS6);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals(Uri.parse("mailto:"), mail.getData());
		assertEquals("Check out KENCOTE Demo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(HEADER + "\n\n" + LINK + FOOTER, mail.getStringExtra(Intent.EXTRA_TEXT));

		dialog.findViewById(R.id.btnClose).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void facebookSignsInThenPostsWithTheProgressShownAndDismissed() {
		Dialog dialog = openShareDialog();
		dialog.findViewById(R.id.imgS1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

		final Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(dialog, progress);
		assertTrue(progress.isShowing());
		assertTrue(texts(progress.getWindow().getDecorView()).contains("Posting to facebook..."));
		await("the wall post", () -> !progress.isShowing());
	}

	@Test
	public void aRefusedWallPostDismissesTheProgressAndSaysSo() {
		Dialog dialog = openShareDialog();
		for (int post = 0; post < 2; post++) {   // Facebook refuses the same message twice in a row
			dialog.findViewById(R.id.imgS1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			final Dialog progress = ShadowDialog.getLatestDialog();
			await("the wall post", () -> !progress.isShowing());
		}
		assertEquals("Posting to facebook failed: (#506) Duplicate status message", ShadowToast.getTextOfLatestToast());
	}
}

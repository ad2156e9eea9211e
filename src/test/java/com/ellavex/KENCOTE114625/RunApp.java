package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static com.ellavex.KENCOTE114625.AppTestSupport.*;

/** The start (README): the host's part only. Runs the launcher against the stand-in, prints it, saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		Activity launcher = startLauncher();
		List<String> tiles = launcherTiles(launcher);
		System.out.println("Page title: " + ((TextView) launcher.findViewById(R.id.txtPageTitle)).getText());
		for (String tile : tiles) System.out.println("Tile: " + tile);

		View root = launcher.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(Paths.get("target/launcher.png"), png.toByteArray());
		System.out.println("Screenshot: target/launcher.png");
	}
}

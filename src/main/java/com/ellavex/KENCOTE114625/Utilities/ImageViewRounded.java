/*
 * Clips the canvas to a rounded rectangle the size of the view on every draw, then lets ImageView
 * draw inside that clip.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * An ImageView that draws its picture with rounded corners.
 */
public class ImageViewRounded extends ImageView
{
	/**
	 * Radius in dp, turned into pixels with the screen density, e.g. 6 at density 2.0 gives 12 px.
	 */
	private static final float RADIUS_DP = 6;

	/**
	 * Reused on each draw to avoid allocating inside onDraw.
	 */
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();

	public ImageViewRounded(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ImageViewRounded(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);

		// Saving and restoring keeps the clip from affecting anything drawn on this canvas
		// afterwards.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}

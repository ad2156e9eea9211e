package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/*
 * An ImageView that writes its content description over its picture, so that a
 * button shown by its image alone still says what it does.
 */
public class ImageViewLabelled extends ImageView
{
	private static final float TEXT_SIZE_SP = 9;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageViewLabelled(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// The size is in sp and scales with the user's font setting. For example, 9 × a
		// scaledDensity of 2.0 gives 18 px.
		paint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		CharSequence label = getContentDescription();
		// A view with no content description draws only its picture.
		if (label != null)
			canvas.drawText(label.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}

/*
 * Keeps the caller's full text and, when it is marked stale, recomputes a shortened copy at draw
 * time using a StaticLayout built with the view's paint and width. The shortened copy is written
 * back with setText while a flag stops onTextChanged from taking it as the new full text.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * A TextView that cuts text running past its max lines and ends it with "...".
 * Fields have no initializers on purpose: TextView's constructor already calls
 * setText/setMaxLines (from the XML attributes), which set them.
 */
public class EllipsizingTextView extends TextView
{
	private static final String ELLIPSIS = "...";

	private String fullText;
	/**
	 * Set when the text or max lines change, and cleared only once resetText has run at a usable
	 * width.
	 */
	private boolean isStale;
	private boolean programmaticChange;

	public EllipsizingTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setMaxLines(int maxLines)
	{
		super.setMaxLines(maxLines);
		isStale = true;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
	{
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (!programmaticChange)
		{
			fullText = text.toString();
			isStale = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (isStale)
			resetText();
		super.onDraw(canvas);
	}

	private void resetText()
	{
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int maxLines = getMaxLines();
		// Before layout the width is 0, so this returns with isStale still set and the next draw
		// tries again.
		if (width <= 0 || fullText == null)
			return;

		String workingText = fullText;
		Layout layout = createWorkingLayout(workingText, width);
		// A max lines value of zero or less means no limit, so the full text is kept.
		if (maxLines > 0 && layout.getLineCount() > maxLines)
		{
			workingText = fullText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
			while (workingText.length() > 0
					&& createWorkingLayout(workingText + ELLIPSIS, width).getLineCount() > maxLines)
			{
				int lastSpace = workingText.lastIndexOf(' ');
				// Drops whole words at spaces, or one character at a time when there is no space,
				// so an all-too-long text ends up as just "...".
				workingText = (lastSpace > 0) ? workingText.substring(0, lastSpace).trim()
						: workingText.substring(0, workingText.length() - 1);
			}
			workingText = workingText + ELLIPSIS;
		}

		isStale = false;
		// Skipping setText when nothing changed avoids a relayout and redraw on every pass.
		if (!workingText.equals(getText().toString()))
		{
			programmaticChange = true;
			setText(workingText);
			programmaticChange = false;
		}
	}

	private Layout createWorkingLayout(String workingText, int width)
	{
		return new StaticLayout(workingText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), false);
	}
}

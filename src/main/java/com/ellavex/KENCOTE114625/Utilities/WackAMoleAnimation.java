/*
 * Plays a one-shot frame animation on one ImageView, with a blank frame before and after it, and
 * keeps a hit flag and a point value for that view. Frames are collected first, then animate
 * builds a new AnimationDrawable from them.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ellavex.KENCOTE114625.R;

import java.util.ArrayList;

public class WackAMoleAnimation
{
	private ImageView		iv							= null;
	private AnimationDrawable	character					= null;
	/**
	 * Duration in milliseconds of each collected frame; the blank frames get 1 ms each.
	 */
	private int					AnimationSpeed				= 100;
	private boolean				hit							= false;
	private Resources			res;
	private ArrayList<Drawable>	Frames						= new ArrayList<Drawable>();
	private int points = 0;

	public WackAMoleAnimation(ImageView v)
	{
		iv = v;
		res = MyApplication.getAppContext().getResources();
	}

	public void addFrame(Drawable frame)
	{
		Frames.add(frame);
	}

	public void clearFrames()
	{
		Frames.clear();
	}

	public void animate()
	{
		// Each new appearance starts out not hit.
		hit = false;
		if (character != null && character.isRunning())
			character.stop();			
			character = new AnimationDrawable();
			character.addFrame(res.getDrawable(R.drawable.blank), 1); // Start with a blank frame
			for (int i = 0; i < Frames.size(); i++)
			{
				character.addFrame(Frames.get(i), AnimationSpeed);
			}
			character.addFrame(res.getDrawable(R.drawable.blank), 1); // End with a blank frame
			iv.setBackgroundDrawable(character);
			character.setOneShot(true);
			character.start();
	}

	public boolean isShown()
	{
		if(character == null)
			return false;
		else
			if(character.getCurrent().equals(character.getFrame(character.getNumberOfFrames()-1)))
				return false;
		else
			return true;
	}
	
	/**
	 * Overloads rather than overrides Object.equals, and matches views by id rather than by
	 * object.
	 */
	public boolean equals(ImageView other)
	{
		return other.getId() == iv.getId();
	}
	
	public void setHit(boolean hit)
	{
		this.hit = hit;
	}

	public boolean isHit()
	{
		return hit;
	}

	public void setPoints(int points)
	{
		this.points = points;
	}

	public int getPoints()
	{
		return points;
	}

}

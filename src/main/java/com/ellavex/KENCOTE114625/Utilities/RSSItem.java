/*
 * Holds one RSS entry: title, link, description, and publication date and time as text, plus an
 * image link and an optional loaded Drawable that starts null.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.drawable.Drawable;

public class RSSItem
{
	public String Title;
	public String Link;
	public String Description;
	public String PubDate;
	public String PubTime;
	public String ImageLink;
	public Drawable ImageDrawable;
	
	public RSSItem()
	{
		Title = "";
		Link = "";
		Description = "";
		PubDate = "";
		PubTime = "";
		ImageLink = "";
		ImageDrawable = null;
	}
	
	@Override
    protected void finalize() throws Throwable 
    {
		ImageDrawable = null;
        super.finalize();
    }
}

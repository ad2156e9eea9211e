/*
 * Holds one media entry: file paths for an image and its thumbnail, video and sound links, a sound
 * file, a name, a description and an optional loaded thumbnail Drawable. All the strings start
 * empty.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.drawable.Drawable;

public class MediaItem
{
	public String ImageFilePath;
	public String ImageThumbnailFilePath;
	public String VideoLink;
	public String Name;
	public String Description;
	public Drawable ImageThumbnailDrawable;
	public String SoundLink;
	public String SoundFile;
	
	public MediaItem()
	{
		ImageFilePath = "";
		ImageThumbnailFilePath = "";
		VideoLink = "";
		Name = "";
		Description = "";
		ImageThumbnailDrawable = null;
		SoundLink = "";
		SoundFile = "";
	}
	
	@Override
    protected void finalize() throws Throwable 
    {
		ImageThumbnailDrawable = null;
        super.finalize();
    }
}

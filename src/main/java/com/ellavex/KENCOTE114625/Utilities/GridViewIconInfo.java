/*
 * Holds one grid icon's image as a Drawable, a Bitmap or both, along with its image name and
 * caption text; the images start null and the strings start empty.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class GridViewIconInfo
{
	public Drawable IconImage;
	public Bitmap IconImageBMP;
	public String IconImageName;
	public String IconText;
	
	public GridViewIconInfo()
	{
		IconImage = null;
		IconImageBMP = null;
		IconImageName = "";
		IconText = "";
	}
	
	@Override
    protected void finalize() throws Throwable 
    {
		IconImage = null;
		IconImageBMP = null;
        super.finalize();
    }
}

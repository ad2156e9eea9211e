package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.drawable.Drawable;

public class AppInfo {

    public String AppID = "";
    public String Name = "";
    public String AppIcon = "";
    public Drawable AppIconDrawable = null;
    public String Status = "";

	@Override //When the GC collects the object as it is no longer in use
	protected void finalize() throws Throwable {
		AppIconDrawable = null;
		super.finalize();
	}
		
}

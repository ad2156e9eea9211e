/*
 * Carries one album's name, date, description, id and image URL between components as a
 * Parcelable, plus an optional Drawable. writeToParcel writes the five strings in a fixed order
 * and readFromParcel reads them back in that same order.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Album implements Parcelable 
{
	public String Name;
	public String Date;
	public String Description;
	public String AlbumID;
	public String ImageURL;
	public Drawable ImageDrawable;
	
	public Album()
	{
		Name = "";
		Date = "";
		Description = "";
		AlbumID = "";
		ImageURL = "";
		ImageDrawable = null;
	}
	
	public Album(Parcel in)
	{
		// Sets the defaults first, so an Album rebuilt from a parcel always has a null
		// ImageDrawable, because the Drawable is never written.
		this();
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		// This order must match readFromParcel exactly, or the fields come back swapped.
		dest.writeString(Name);
		dest.writeString(Date);
		dest.writeString(Description);
		dest.writeString(AlbumID);
		dest.writeString(ImageURL);
	}
	private void readFromParcel(Parcel in) 
	{
		
		Name = in.readString();
		Date = in.readString();
		Description = in.readString();
		AlbumID = in.readString();
		ImageURL = in.readString();
	}

	public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() 
	{
		public Album createFromParcel(Parcel in) 
		{
			return new Album(in);
		}
		@Override
		public Album[] newArray(int size) 
		{
			return new Album[size];
		}
	};
}

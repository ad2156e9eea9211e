/*
 * Holds one track and lets Android pass it between components as a Parcel. A track has an ID,
 * names, a sound link and cache path, lyrics, a purchase URL, an album ID, a description, an icon
 * resource ID, three byte flags and a file length. Unlike the other parcelable holders here, every
 * field is written, so an unparceled copy matches the original.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.os.Parcel;
import android.os.Parcelable;

import com.ellavex.KENCOTE114625.R;

public class Song implements Parcelable 
{
	public String SongID;
	public String Name;
	public String SoundLink;
	public String SoundCachePath;
	public String OrigName;
	public String Lyrics;
	public String PurchaseURL;
	public String AlbumID;
	public String txtTrackDescription;
	/**
	 * Holds an Android drawable resource ID, starting as R.drawable.play.
	 */
	public int imgTrack;
	/**
	 * These flags are stored as bytes starting at 0, matching the writeByte and readByte calls in
	 * the parcel methods.
	 */
	public byte Downloaded;
	public byte ShowProgress;
	public byte ShowBuyImage;
	public long FileLen;
	
	public Song()
	{
		SongID = "";
		Name = "";
		SoundLink = ""; 
		SoundCachePath = "";
		OrigName = "";
		Lyrics = "";
		PurchaseURL = ""; 
		AlbumID = "";
		txtTrackDescription  = "";
		imgTrack = R.drawable.play;
		Downloaded = 0;
		ShowProgress = 0;
		ShowBuyImage = 0;
		FileLen = 0;
	}
	
	public Song(Parcel in)
	{
		SongID = "";
		Name = "";
		SoundLink = ""; 
		SoundCachePath = "";
		OrigName = "";
		Lyrics = "";
		PurchaseURL = ""; 
		AlbumID = "";
		txtTrackDescription  = "";
		imgTrack = R.drawable.play;
		Downloaded = 0;
		ShowProgress = 0;
		ShowBuyImage = 0;
		FileLen = 0;
		// Defaults are set first, then readFromParcel overwrites each one in the order
		// writeToParcel wrote them.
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
		dest.writeString(SongID);
		dest.writeString(Name);
		dest.writeString(SoundLink);
		dest.writeString(SoundCachePath);
		dest.writeString(OrigName);
		dest.writeString(Lyrics);
		dest.writeString(PurchaseURL);
		dest.writeString(AlbumID);
		dest.writeString(txtTrackDescription );
		dest.writeInt(imgTrack);
		dest.writeByte(Downloaded);
		dest.writeByte(ShowProgress);
		dest.writeByte(ShowBuyImage);
		dest.writeLong(FileLen);
	}
	private void readFromParcel(Parcel in) 
	{
		
		SongID = in.readString();
		Name = in.readString();
		SoundLink = in.readString(); 
		SoundCachePath = in.readString(); 
		OrigName = in.readString();
		Lyrics = in.readString();
		PurchaseURL = in.readString(); 
		AlbumID = in.readString();
		txtTrackDescription = in.readString(); 
		// The int, byte and long reads must follow the strings in exactly this order; any change
		// here must also be made in writeToParcel, because values are matched by position.
		imgTrack = in.readInt();
		Downloaded = in.readByte();
		ShowProgress = in.readByte();
		ShowBuyImage = in.readByte();
		FileLen = in.readLong();
	}

	public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() 
	{
		public Song createFromParcel(Parcel in) 
		{
			return new Song(in);
		}
		@Override
		public Song[] newArray(int size) 
		{
			return new Song[size];
		}
	};
}

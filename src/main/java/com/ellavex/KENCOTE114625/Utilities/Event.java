/*
 * Holds one event's text details, its dates as both strings and millisecond longs, and a day,
 * month and year, and lets Android pass it between components as a Parcel. writeToParcel and
 * readFromParcel must list the same fields in the same order, because a Parcel carries no field
 * names. ImageDrawable is left out of both, so an unparceled copy always has a null drawable.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class Event implements Parcelable {
	public String EventID;
	public String Name;
	public String StartDate;
	public String EndDate;
	public String OccurenceCount;
	public String RecurrenceFrequency;
	public String Description;
	public Drawable ImageDrawable;
	public String ImageLink;
	public String Venue;
	public String Location;
	public String AllDay;
	public long StartDateMil;
	public long EndDateMil;
	public int Month;
	public int Day;
	public int Year;
	
	public Event()
	{
		EventID = "";
		Name = "";
		StartDate = "";
		EndDate = "";
		OccurenceCount = "";
		RecurrenceFrequency = "";
		Description = "";
		ImageDrawable = null;
		ImageLink = "";
		Venue = "";
		Location = "";
		AllDay = "";
		StartDateMil = 0;
		EndDateMil = 0;
		Month = 0;
		Day = 0;
		Year = 0;
	}
	
	/**
	 * Every field gets its default first, so ImageDrawable, which the parcel does not carry, ends
	 * as null.
	 */
	public Event(Parcel in)
	{
		EventID = "";
		Name = "";
		StartDate = "";
		EndDate = "";
		OccurenceCount = "";
		RecurrenceFrequency = "";
		Description = "";
		ImageDrawable = null;
		ImageLink = "";
		Venue = "";
		Location = "";
		AllDay = "";
		StartDateMil = 0;
		EndDateMil = 0;
		Month = 0;
		Day = 0;
		Year = 0;
		readFromParcel(in);
	}

	@Override
    protected void finalize() throws Throwable 
    {
		ImageDrawable = null;
        super.finalize();
    }
	
	@Override
	public int describeContents() {
		this.hashCode();
		// 0 marks the parcel as holding no file descriptors or other special objects.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(EventID);
		dest.writeString(Name);
		dest.writeString(StartDate);
		dest.writeString(EndDate);
		dest.writeString(OccurenceCount);
		dest.writeString(RecurrenceFrequency);
		dest.writeString(Description);
		dest.writeString(ImageLink);
		dest.writeString(Venue);
		dest.writeString(Location);
		dest.writeString(AllDay);
		dest.writeLong(StartDateMil);
		dest.writeLong(EndDateMil);
		// Day is written before Month, and readFromParcel reads them in that same order; changing
		// only one side would swap the two values.
		dest.writeInt(Day);
		dest.writeInt(Month);
		dest.writeInt(Year);
	}
 
	private void readFromParcel(Parcel in) {
		// A string written as null comes back as null here, replacing the empty-string default.
		EventID = in.readString();
		Name = in.readString();
		StartDate = in.readString();
		EndDate = in.readString();
		OccurenceCount = in.readString();
		RecurrenceFrequency = in.readString();
		Description = in.readString();
		ImageLink = in.readString();
		Venue = in.readString();
		Location = in.readString();
		AllDay = in.readString();
		StartDateMil = in.readLong();
		EndDateMil = in.readLong();
		Day = in.readInt();
		Month = in.readInt();
		Year = in.readInt();
	}

	public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
		// Android calls this to rebuild an Event from the bytes that writeToParcel wrote.
		public Event createFromParcel(Parcel in) {
			return new Event(in);
		}
 
		public Event[] newArray(int size) {
			return new Event[size];
		}
	};	
}

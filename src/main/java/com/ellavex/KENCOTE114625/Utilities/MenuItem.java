/*
 * Holds one menu entry and lets Android pass it between components as a Parcel. The entry has its
 * category, layout, name, description, image URL and loaded Bitmap, plus price, order, shipping
 * rate, cart button and currency details. Every field except item_image is a string. The parcel
 * carries only the strings, so the Bitmap is not sent and comes back null.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MenuItem implements Parcelable {
	public String cat_id;
	public String cat_name;
	public String cat_order;
	public String menu_layout;
	public String item_name;
	public String item_description;
	public String item_image_url;
	public Bitmap item_image;
	public String item_complement;
	public String item_price;
	public String item_order;
	public String ship_rate;
	public String cart_button;
	public String currency_code;
	public String currency_description;
	public String currency_symbol;
	
	public MenuItem()
	{
		cat_id = "";
		cat_name = "";
		cat_order = "";
		menu_layout = "";
		item_name = "";
		item_description = "";
		item_image_url = "";
		item_image = null;
		item_complement = "";
		item_price = "";
		item_order = "";
		ship_rate = "";
		cart_button = "";
		currency_code = "";
		currency_description = "";
		currency_symbol ="";
	}
	
	@Override
    protected void finalize() throws Throwable 
    {
		item_image = null;
        super.finalize();
    }
	
	/**
	 * Defaults are set first, so item_image, which readFromParcel never touches, ends as null.
	 */
	public MenuItem(Parcel in)
	{
		cat_id = "";
		cat_name = "";
		cat_order = "";
		menu_layout = "";
		item_name = "";
		item_description = "";
		item_image_url = "";
		item_image = null;
		item_complement = "";
		item_price = "";
		item_order = "";
		ship_rate = "";
		currency_code = "";
		currency_description = "";
		currency_symbol = "";
		cart_button = "";
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		this.hashCode();
		// 0 marks the parcel as holding no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(cat_id);
		dest.writeString(cat_name);
		dest.writeString(cat_order);
		dest.writeString(menu_layout);
		dest.writeString(item_name);
		dest.writeString(item_description);
		dest.writeString(item_image_url);
		dest.writeString(item_complement);
		dest.writeString(item_price);
		dest.writeString(item_order);
		dest.writeString(ship_rate);
		// The currency fields and cart_button are written in a different order from their
		// declarations. readFromParcel must keep exactly this order, because values are matched by
		// position only.
		dest.writeString(currency_code);
		dest.writeString(currency_description);
		dest.writeString(currency_symbol);
		dest.writeString(cart_button);
	}
 
	private void readFromParcel(Parcel in) {
		cat_id = in.readString();
		cat_name = in.readString();
		cat_order = in.readString();
		menu_layout = in.readString();
		item_name = in.readString();
		item_description = in.readString();
		item_image_url = in.readString();
		// Strings are read back in the order writeToParcel wrote them; a string written as null
		// returns as null.
		item_complement = in.readString();
		item_price = in.readString();
		item_order = in.readString();
		ship_rate = in.readString();
		currency_code = in.readString();
		currency_description = in.readString();
		currency_symbol = in.readString();
		cart_button = in.readString();
	}

	public static final Parcelable.Creator<MenuItem> CREATOR = new Parcelable.Creator<MenuItem>() {
		// Android calls this to rebuild a MenuItem from the bytes that writeToParcel wrote.
		public MenuItem createFromParcel(Parcel in) {
			return new MenuItem(in);
		}
 
		public MenuItem[] newArray(int size) {
			return new MenuItem[size];
		}
	};
}

/*
 * Holds a shopping cart in memory as items keyed by their id, and writes it to the app's default
 * shared preferences as one delimited string. addItem, deleteItem, updateQuantity and clearCart
 * only change the in-memory map; nothing is stored until saveShoppingCart is called. Totals are
 * recomputed from the map on each call, and getShoppingCartItems copies the map's values into a
 * list.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

public class ShoppingCart {
	private SharedPreferences mPrefs;
	private String strShoppingCart;
	/**
	 * Maps item_id to its item; the id is the item's creation time in milliseconds.
	 */
	private HashMap<Long, ShoppingCartItem> ShoppingCartState = new HashMap<Long, ShoppingCartItem>();
	private ArrayList <ShoppingCartItem> ShoppingCartItems = new ArrayList<ShoppingCartItem>();

	public ShoppingCart()
	{
		strShoppingCart = "";
		Context appContext = MyApplication.getAppContext();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
	}
	
	@Override
    protected void finalize() throws Throwable 
    {  
        super.finalize();
    }	
		
	public Float getItemTotal()
	{
		Float Total = (float)0.0;
		ShoppingCartItem scItem;
		Iterator<Long> i = ShoppingCartState.keySet().iterator();
		
		while(i.hasNext())
		{
			Long item_id = i.next();
			scItem = ShoppingCartState.get(item_id);
			// Each line adds price times quantity, so an item priced 2.5 with quantity 3 adds 7.5
			// to the total.
			Total = Total + (scItem.price * scItem.quantity);
		}

		return Total;
	}

	public Float getPerItemShippingTotal()
	{
		Float Total = (float)0.0;
		ShoppingCartItem scItem;
		Iterator<Long> i = ShoppingCartState.keySet().iterator();
		
		while(i.hasNext())
		{ 
			Long item_id = i.next();
			scItem = ShoppingCartState.get(item_id);
			// Shipping counts once per unit, not once per line: shipping 1.0 with quantity 2 adds
			// 2.0.
			Total = Total + (scItem.shipping * scItem.quantity);
		}

		return Total;
	}
	
	public void addItem(String name, String price, String image, String shipping)
	{
		ShoppingCartItem scItem = new ShoppingCartItem();
		scItem.name = name;
		// Float.parseFloat throws NumberFormatException on text that is not a number, before the
		// cart is touched.
		scItem.price = Float.parseFloat(price);
		scItem.image = image;
		scItem.quantity = 1;
		scItem.shipping = Float.parseFloat(shipping);
		scItem.item_id = System.currentTimeMillis();
		
		ShoppingCartItem scExistingItem;
		Iterator<Long> i = ShoppingCartState.keySet().iterator();
		
		// An identical item already in the cart only gets its quantity raised
		while(i.hasNext())
		{
			Long item_id = i.next();
			scExistingItem = ShoppingCartState.get(item_id);
			
			// Shipping is not compared, so a match keeps the existing line's shipping and the
			// newly built item is discarded.
			if(	scItem.name.equals(scExistingItem.name) && 
				(scItem.price == scExistingItem.price) && 
				scItem.image.equals(scExistingItem.image))
			{
				scExistingItem.quantity = scExistingItem.quantity + 1;
				return;
			}
		}
		
		ShoppingCartState.put(scItem.item_id, scItem);
	}
	
	public void deleteItem(long itemID)
	{
		ShoppingCartState.remove(itemID);
	}	
	
	public boolean updateQuantity(long itemID, int quantity)
	{	
		if(!ShoppingCartState.containsKey(itemID))
		{
			return false;
		}
		else
		{
			ShoppingCartItem scItem = ShoppingCartState.get(itemID);
			// The quantity is stored as given, and both totals multiply by it directly.
			scItem.quantity = quantity;
				
			return true;		
		}
	}	
	
	public void clearCart()
	{
		ShoppingCartState.clear();
	}
	
	private void loadShoppingCart()
	{
	}
	
	public void saveShoppingCart()
	{
		// An empty cart removes the stored key instead of saving an empty string.
		if(ShoppingCartState.size() >= 1)
		{
			SharedPreferences.Editor ed = mPrefs.edit();
			ed.putString("SaveShoppingCartState", serializeShoppingCartState());
			ed.commit();
		}
		else
		{
			mPrefs.edit().remove("SaveShoppingCartState").commit();
		}
	}	
	
	public int getItemCount()
	{
		return ShoppingCartState.size();
	}
	
	public ArrayList getShoppingCartItems()
	{
		ShoppingCartItem scExistingItem;
		// The same list instance is cleared and refilled on every call, so a list returned earlier
		// changes too.
		ShoppingCartItems.clear();
		Iterator<Long> i = ShoppingCartState.keySet().iterator();
		while(i.hasNext())
		{
			Long item_id = i.next();
			scExistingItem = ShoppingCartState.get(item_id);
			ShoppingCartItems.add(scExistingItem);
		}
		return ShoppingCartItems;
	}
	
	// Items are separated by "#-#", fields within an item by "|-|"
	private void unserializeShoppingCartState()
	{
		String[] items;
		ShoppingCartItem scItem;
				
		if(strShoppingCart.length() >= 1)
		{
			items = strShoppingCart.split("#-#");
			
			for(String item : items)
			{
				// The field separator is quoted because | means alternation in a regex, while the
				// item separator has no special characters. Each item needs six fields in the
				// order serializeShoppingCartState writes them.
				String[] item_info = item.split(Pattern.quote("|-|"));
				scItem = new ShoppingCartItem();
				scItem.name = item_info[0];
				scItem.price = Float.parseFloat(item_info[1]);
				scItem.image = item_info[2];
				scItem.quantity = Integer.parseInt(item_info[3]);
				scItem.shipping = Float.parseFloat(item_info[4]);
				scItem.item_id = Long.parseLong(item_info[5]);
				
				ShoppingCartState.put(scItem.item_id, scItem);
			}
		}
	}
	
	private String serializeShoppingCartState()
	{
		ShoppingCartItem scItem;
	
		String item = "";
		Iterator<Long> i = ShoppingCartState.keySet().iterator();
		
		while(i.hasNext())
		{
			Long item_id = i.next();
			scItem = ShoppingCartState.get(item_id);
			// Every item, the last included, ends with "#-#"; String.split drops the resulting
			// trailing empty string when the data is read back.
			item += scItem.name + "|-|" + String.valueOf(scItem.price) + "|-|" + scItem.image + "|-|" +
				String.valueOf(scItem.quantity) + "|-|"+ String.valueOf(scItem.shipping)+ "|-|" + String.valueOf(scItem.item_id) + "#-#";
		}

		return item;
	}	
}

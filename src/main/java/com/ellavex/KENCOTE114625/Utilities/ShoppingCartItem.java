/*
 * Holds one cart line's name, price, image, quantity, shipping and item ID, starting zero or
 * empty.
 */
package com.ellavex.KENCOTE114625.Utilities;

public class ShoppingCartItem
{
	public String name;
	public float price;
	public String image;
	public int quantity;
	public float shipping;
	public long item_id;
	
	public ShoppingCartItem()
	{
		name = "";
		price = 0;
		image = "";
		quantity = 0;
		shipping = 0;
		item_id = 0;
	}
}

/*
 * Keeps the application context and one shared cart in static fields, which are filled when
 * Android creates the application, so other code can reach them without a Context. Until onCreate
 * has run, both static getters return null.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	
    private static Context context;
    private static ShoppingCart sCart;
    
    public static ShoppingCart getShoppingCart()
    {
    	return sCart;
    }
    
    public void setShoppingCart(ShoppingCart cart)
    {
    	MyApplication.sCart = cart;
    }

    @Override
    public void onCreate() {
        MyApplication.context = getApplicationContext();
        MyApplication.sCart = new ShoppingCart();
        MyApplication.sCart.clearCart();
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }
}

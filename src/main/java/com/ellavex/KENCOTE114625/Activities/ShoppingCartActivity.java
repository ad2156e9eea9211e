/*
 * Lists the app-wide shopping cart and lets the user clear it or check out. onCreate binds the
 * shared cart from MyApplication to ShoppingCartListViewAdapter, themes and shows the page at
 * once, and wires the clear and checkout buttons only when the cart has items. Checkout runs
 * RunCheckOutTask: in the background it sends every cart item, one GET request each, to the
 * theme's cart-setup address under one random cart id, then builds the device checkout URL with
 * that id. On success onPostExecute opens that URL in WebViewActivity; if any item send fails,
 * remoteAddToCart returns -1 and the task shows a failure toast instead.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.ShoppingCartListViewAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCartItem;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShoppingCartActivity extends ActivityWMenu implements View.OnClickListener {

	private LinearLayout lytRoot;
    private ListView listview;
    private Context context;
	private WebService WS;
    private ImageView imgHome;
    private Theme theme;
    private ShoppingCart sCart;
    private DialogProgress progress;
    private ShoppingCartListViewAdapter lvA;

    private float TaxRate = 0;

	private String AppModuleID = "";
	private String ModuleName = "";

    /**
     * Refilled from the shared cart at the start of each remoteAddToCart, so it holds the cart as
     * it stood at checkout.
     */
    private ArrayList<ShoppingCartItem> ShoppingCartItems = new ArrayList<ShoppingCartItem>();

	@Override
	public void onCreate(Bundle savedInstanceState){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shopping_cart_view);

		listview = (ListView) findViewById(R.id.lstUserNotifications);
		context = this;

        // The cart lives in the application object, so items added elsewhere appear here and
        // clearing it here empties it for the whole app.
        sCart = MyApplication.getShoppingCart();

		Bundle b = getIntent().getExtras();
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");

		lytRoot = (LinearLayout)findViewById(R.id.lytRoot);
		lytRoot.setVisibility(LinearLayout.INVISIBLE);

		imgHome = (ImageView)findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);

        // Theming runs synchronously here because the cart is already in memory; the cart icon is
        // turned off on the cart page itself.
        theme = new Theme(findViewById(R.id.lytRoot));
        theme.setPageTitle(ModuleName);
        theme.setShowShoppingCart(false);

        lvA = new ShoppingCartListViewAdapter(context, sCart.getShoppingCartItems());
        lvA.setPanelColor(theme.getContentPanelColor());
        lvA.setTextColor(theme.getTextColor());
        lvA.setTitleColor(theme.getTitleTextColor());
        lvA.setCurrencyCode(theme.getCurrencyCode());
        lvA.setCurrencySymbol(theme.getCurrencySymbol());
        listview.setAdapter(lvA);

        theme.applyTheme();
        lytRoot.setVisibility(LinearLayout.VISIBLE);

        // Float.valueOf throws NumberFormatException if the theme's tax rate isn't a number, so
        // the theme must supply a numeric string.
        TaxRate = Float.valueOf(theme.getTaxRate());

        Button btnClearCart = (Button)findViewById(R.id.btnClearCart);
        Button btnCheckout = (Button)findViewById(R.id.btnCheckOut);

        // With an empty cart the buttons are hidden and never get listeners; the count checks in
        // clearCart and checkout cover a cart emptied after this point, for example by Clear Cart.
        if(sCart.getItemCount() < 1){
            Toast toast = Toast.makeText(this.context  , "No items in shopping cart.", Toast.LENGTH_LONG);
            toast.show();

            //HIDE CART BUTTONS
            btnCheckout.setVisibility(View.GONE);
            btnClearCart.setVisibility(View.GONE);
        }else{ //wire up cart buttons
            btnClearCart.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    clearCart();
                }
            });
            btnCheckout.setOnClickListener(new View.OnClickListener(){
                public void onClick(View arg0) {
                    checkout();
                }
            });
        }

	}

    private void clearCart(){
        if(sCart.getItemCount() < 1){
            Toast toast = Toast.makeText(context, "No items in shopping cart.", Toast.LENGTH_SHORT);
            toast.show();
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must pick Yes or No; Yes empties the shared cart and the
            // adapter's list, then redraws.
            builder.setMessage("Are you sure you want to clear the cart?")
                   .setCancelable(false)
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            sCart.clearCart();
                            Toast toast = Toast.makeText(context, "Cart has been cleared.", Toast.LENGTH_LONG);
                            toast.show();
                            // The adapter's own list is cleared too, and notifyDataSetChanged
                            // makes the list redraw empty.
                            lvA.clearShoppingCart();
                            lvA.notifyDataSetChanged();
                       }
                   })
                   .setNegativeButton("No", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                       }
                   });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void checkout(){
        if(sCart.getItemCount() < 1){
            Toast toast = Toast.makeText(context, "No items in shopping cart.", Toast.LENGTH_SHORT);
            toast.show();
        }else{
            // A new dialog and WebService are made per checkout; RunCheckOutTask.onPostExecute
            // dismisses the dialog on success and on failure.
            progress = new DialogProgress(this);
            progress.show();

            WS = new WebService();
            new RunCheckOutTask().execute();
        }
    }

    private long remoteAddToCart(){
        ShoppingCartItems = sCart.getShoppingCartItems();
        ShoppingCartItem sCartItem;
        // Masking with Long.MAX_VALUE clears the sign bit, so the id is never negative and -1 can
        // mark failure; for example nextLong() = -5 gives Long.MAX_VALUE - 4.
        long sCartID = new SecureRandom().nextLong() & Long.MAX_VALUE;
        String postURL;

        for (Iterator<ShoppingCartItem> i = ShoppingCartItems.iterator(); i.hasNext();) {
            sCartItem = i.next();

            // The URL is rebuilt from the cart-setup address for each item, and every request
            // carries the same AppID and CartID; values are URL-encoded, so a name "Red Hat" goes
            // out as ItemName=Red+Hat.
            postURL = theme.getShoppingCartSetup();
            postURL = postURL + "?";
            postURL = postURL + "AppID=" + theme.getAppID() + "&";
            postURL = postURL + "ItemName=" + URLEncoder.encode(sCartItem.name) + "&";
            postURL = postURL + "ItemImage=" + URLEncoder.encode(sCartItem.image) + "&";
            postURL = postURL + "ItemPrice=" + URLEncoder.encode(String.valueOf(sCartItem.price)) + "&";
            postURL = postURL + "Shipping=" + URLEncoder.encode(String.valueOf(sCartItem.shipping)) + "&";
            postURL = postURL + "Quantity=" + URLEncoder.encode(String.valueOf(sCartItem.quantity)) + "&";
            postURL = postURL + "CartID=" + URLEncoder.encode(String.valueOf(sCartID));

            // Stops at the first failed item; requests for the items before it have already been
            // made.
            if (!postToWeb(postURL))
                return -1; //An item did not reach the remote cart, so there is nothing to check out.
        }

        // Reached only when every item was sent; an empty cart would return an id with no
        // requests, but checkout refuses empty carts first.
        return sCartID;
    }

    //Sends the URL as a GET request
    private boolean postToWeb(String inURL){
        // Returns true only when execute completes; BasicResponseHandler throws
        // HttpResponseException, a ClientProtocolException, for status codes of 300 or more, so
        // those count as failures as well.
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet request = new HttpGet();
            request.setURI(new URI(inURL));
            client.execute(request, new BasicResponseHandler());
            return true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, closing this call's connections, since a new client is made per
            // request.
            client.getConnectionManager().shutdown();
        }

        return false;
    }

    private class RunCheckOutTask extends AsyncTask<Void, Void, Boolean> {

        String postURL = "";

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // The checkout address is read first, but the cart id is appended only after all items
            // have been sent.
            postURL = theme.getDeviceCheckout();

            //First add all shopping cart items to remote database based on a unique id
            long sCartID = remoteAddToCart();
            // A negative id means an item send failed, since real ids have their sign bit cleared.
            if (sCartID < 0)
                return false;

            //Then build the checkout URL
            postURL = postURL + "?";
            postURL = postURL + "AppID=" + theme.getAppID() + "&";
            // For example checkout address "C", app id 7 and cart id 123 give
            // "C?AppID=7&CartID=123".
            postURL = postURL + "CartID=" + String.valueOf(sCartID);

            return true;
        }

        protected void onPostExecute(Boolean result){
            // Dismissed before the result check so the dialog closes on failure as well as
            // success.
            progress.dismiss();
            if (!result) {
                Toast.makeText(ShoppingCartActivity.this.context, "The cart could not be sent, please try again later.", Toast.LENGTH_LONG).show();
                return;
            }

            Bundle b = new Bundle();
            Intent intent = new Intent(ShoppingCartActivity.this.context, WebViewActivity.class);

            // Only the URL is passed; unlike the RSS screens there is no ModuleName extra.
            b.putString("loadURL", postURL);

            intent.putExtras(b);
            ShoppingCartActivity.this.context.startActivity(intent);

            super.onPostExecute(result);
        }
    }

    public void onClick(View v) {
        switch(v.getId()){
            // The home icon closes the cart screen.
            case R.id.imgHome:
                finish();
                break;
            default:
                break;
        }
    }

}

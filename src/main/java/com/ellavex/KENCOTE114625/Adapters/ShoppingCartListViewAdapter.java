/*
 * Shows shopping-cart entries in a ListView and lets the user change or remove each one. getView
 * builds each row from CellLayout, fills in the name, formatted price, currency strings and image,
 * and wires two buttons. The update button writes the typed quantity to the cart returned by
 * MyApplication.getShoppingCart(). The delete button opens a confirmation dialog; on Yes it
 * removes the entry from that cart and from the adapter's list, then calls notifyDataSetChanged.
 * The currency strings and row layout come from setters and are read each time a row is built.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.EllipsizingTextView;
import com.ellavex.KENCOTE114625.Utilities.ImageViewRounded;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCartItem;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ShoppingCartListViewAdapter extends BaseAdapter {

	private Context mContext;
	private int CellLayout = R.layout.shopping_cart_item_view;
	private ArrayList<ShoppingCartItem> ShoppingCartItems = new ArrayList<ShoppingCartItem>();
	private WebService WS;
	private ShoppingCart sCart;
	
	private int PanelColor = 0;
	private int TitleColor = 0;
	private int TextColor = 0;
	private String CurrencySymbol = "";
	private String CurrencyCode = "";
	
	/**
	 * Keeps the caller's list reference rather than a copy, so clearShoppingCart and deletions
	 * also change the caller's list.
	 */
	public ShoppingCartListViewAdapter(Context c, ArrayList<ShoppingCartItem> i) {
		mContext = c;
		ShoppingCartItems = i;
		WS = new WebService();
		sCart = MyApplication.getShoppingCart();
	}

	public int getPanelColor() {
		return PanelColor;
	}

	public void setPanelColor(int panelColor) {
		PanelColor = panelColor;
	}

	public int getTitleColor() {
		return TitleColor;
	}

	public void setTitleColor(int titleColor) {
		TitleColor = titleColor;
	}

	public int getTextColor() {
		return TextColor;
	}

	public void setTextColor(int textColor) {
		TextColor = textColor;
	}

	/**
	 * Only empties the list. No notifyDataSetChanged is sent here, so the ListView keeps showing
	 * the old rows until the caller notifies the adapter.
	 */
	public void clearShoppingCart() {
		ShoppingCartItems.clear();
	}
	
	public void setGridCellLayout(int layout) {
		CellLayout = layout;
	}
	
	public int getCount() {
		return ShoppingCartItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * Row ids are simply the positions.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Each call inflates a new row with no parent, so a later setGridCellLayout changes only
		// rows built after it.
		View v = inflater.inflate(CellLayout, null);
		
		final ShoppingCartItem item = ShoppingCartItems.get(position);
		
		// Menu Name
		EllipsizingTextView txtViewName = (EllipsizingTextView) v.findViewById(R.id.txtMenuName);
		
		// Menu Price
    	EllipsizingTextView txtViewPrice = (EllipsizingTextView) v.findViewById(R.id.txtMenuPrice);

    	// Currency Symbol
    	EllipsizingTextView txtCurrencySymbol = (EllipsizingTextView) v.findViewById(R.id.txtCurrencySymbol);
    	EllipsizingTextView txtCurrencyCode = (EllipsizingTextView) v.findViewById(R.id.txtCurrencyCode);
    	
    	// Menu image
    	ImageViewRounded imgMenu = (ImageViewRounded) v.findViewById(R.id.imgMenu);
    	
    	final EditText edtQuantity = (EditText) v.findViewById(R.id.edtQuantity);
    	Button btnUpdateQuantity = (Button) v.findViewById(R.id.btnUpdateQuantity);
    	Button btnDeleteItem = (Button) v.findViewById(R.id.btnDeleteItem);
    	
		txtViewName.setText(item.name);
		txtViewPrice.setText(priceToString(item.price));
		// CurrencySymbol and CurrencyCode start as empty strings, so rows show no currency until
		// the setters are called.
		txtCurrencySymbol.setText(CurrencySymbol);
		txtCurrencyCode.setText(CurrencyCode);
		Log.d("AppShell", "image: " + item.image);
		// WS.getImageBMP runs each time this row is built.
		imgMenu.setImageBitmap(WS.getImageBMP(item.image, true, 150));
		edtQuantity.setText(String.valueOf(item.quantity));
		
		btnUpdateQuantity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					// parseInt throws NumberFormatException on empty or non-numeric text. In that
					// case only the warning toast appears and the cart is left unchanged; the
					// success toast is reached only after updateQuantity returns.
					sCart.updateQuantity(item.item_id, Integer.parseInt(edtQuantity.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(mContext, "Please enter a quantity.", Toast.LENGTH_LONG).show();
					return;
				}
				Toast toast = Toast.makeText(mContext, "Item quantity updated.", Toast.LENGTH_LONG);
				toast.show();
			}
		  });
		btnDeleteItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// position is the row index captured when this row was built; deleteItem uses it
				// to drop the entry from the local list.
				deleteItem(item.item_id, position);
			}
		  });

		return v;
	}

	/**
	 * Pads a single decimal digit to two by splitting String.valueOf(price) at the dot, which is
	 * quoted so it is not read as a regex wildcard. Example: 12.5f gives "12.5", split into "12"
	 * and "5", result "12.50"; 3.0f becomes "3.00"; 4.25f stays "4.25".
	 */
	private String priceToString(float price) {
		String strPrice = String.valueOf(price);
		String[] vals = strPrice.split(Pattern.quote("."));
		if(vals[1].length() == 1)
			strPrice = vals[0] + "." + vals[1] + "0";
		return strPrice;
	}

	private void deleteItem(final Long itemID, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The dialog is not cancelable, so it closes only through Yes or No.
		builder.setMessage("Are you sure you want to delete this item?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		       		// Removes the entry from the shared cart first, then from this adapter's list,
		       		// and only then notifies, so getCount already reflects the smaller list when
		       		// the ListView redraws.
		       		sCart.deleteItem(itemID);
		    		ShoppingCartItems.remove(position);
					Toast toast = Toast.makeText(mContext, "Item deleted.", Toast.LENGTH_LONG);
					toast.show();
					reloadAdapter();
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

	private void reloadAdapter() {
		notifyDataSetChanged();
	}
	
	public void setCurrencySymbol(String currencySymbol) {
		CurrencySymbol =  currencySymbol;
	}

	public String getCurrencySymbol() {
		return CurrencySymbol;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}
	
}

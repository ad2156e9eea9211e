/*
 * Shows one menu item passed in as a parcelable extra, with its name, description, an optional
 * picture, its price, a complement line and an add-to-cart button. onCreate reads the extras and
 * colours the views from Theme. It then narrows what is visible in two passes: first by the item's
 * numeric layout code, then by each field's own value and the theme's e-commerce switch. Nothing
 * re-shows a view, so a view hidden by the layout code stays hidden. The picture loads off the UI
 * thread; the cart button adds the item to the app-wide ShoppingCart, and the header's home and
 * share icons are handled in onClick.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.MenuItem;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

public class MenuItemFullActivity extends ActivityWMenu implements OnClickListener {
	private LinearLayout lytRoot;
	private LinearLayout lytMenuFull;
	private LinearLayout lytMenuImage;
	private LinearLayout lytMenuPrice;
	private LinearLayout lytMenuComplement;
	private Context mContext;

	private MenuItem menuItem;
	private ShoppingCart sCart;

	/**
	 * Used only to build the share link in onClick.
	 */
	private String AppModuleID = "";
	private String ModuleName = "";

	private Theme theme;
	private Ads myAd;

	private ImageView imgHome;
	private ImageView imgShare;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_item_full_view);
		
		// The starting intent must carry extras holding AppModuleID, ModuleName and a parcelable
		// menuItem; without extras b is null and these calls throw.
		Bundle b = this.getIntent().getExtras();
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");
		menuItem = b.getParcelable("menuItem");
		
		// Theme is built over the root view before the views are looked up, because their colours
		// come from it.
		theme = new Theme(findViewById(R.id.lytRoot));
		theme.setPageTitle(menuItem.cat_name);
		theme.setShowShare(true);

		sCart = MyApplication.getShoppingCart();
		mContext = this;

		lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
		lytMenuFull = (LinearLayout) findViewById(R.id.lytMenuFull);
		lytMenuImage = (LinearLayout) findViewById(R.id.lytMenuImage);
		lytMenuPrice = (LinearLayout) findViewById(R.id.lytMenuPrice);
		lytMenuComplement = (LinearLayout) findViewById(R.id.lytMenuComplement);
		TextView txtViewName = (TextView) findViewById(R.id.txtMenuName);
		TextView txtViewMenuDescription = (TextView) findViewById(R.id.txtMenuDescription);
		TextView txtViewPrice = (TextView) findViewById(R.id.txtMenuPrice);
		TextView txtCurrencyCode = (TextView) findViewById(R.id.txtCurrencyCode);
		TextView txtCurrencySymbol = (TextView) findViewById(R.id.txtCurrencySymbol);
		TextView txtViewComplement = (TextView) findViewById(R.id.txtMenuComplement);
		ImageView imgMenu = (ImageView) findViewById(R.id.imgMenu);
		Button btnAddToCart = (Button) findViewById(R.id.btnAddToCart);

		lytMenuFull.setBackgroundColor(theme.getContentPanelColor());
		txtViewName.setTextColor(theme.getTitleTextColor());
		txtViewMenuDescription.setTextColor(theme.getTextColor());
		txtViewPrice.setTextColor(theme.getTitleTextColor());
		txtCurrencyCode.setTextColor(theme.getTitleTextColor());
		txtCurrencySymbol.setTextColor(theme.getTitleTextColor());
		txtViewComplement.setTextColor(theme.getTextColor());
		
		// menu_layout holds a number as a string, and Integer.valueOf throws NumberFormatException
		// if it is not numeric. Code 1 leaves only the name and description, and code 2 also keeps
		// the picture. Code 3 keeps everything and is the only case that gives the cart button a
		// listener. Any other value changes nothing here and leaves the button without a listener.
		switch (Integer.valueOf(menuItem.menu_layout)) {
		case 1:
			imgMenu.setVisibility(View.GONE);
			lytMenuImage.setVisibility(View.GONE);
			txtViewPrice.setVisibility(View.GONE);
			lytMenuPrice.setVisibility(View.GONE);
			txtViewComplement.setVisibility(View.GONE);
			lytMenuComplement.setVisibility(View.GONE);
			btnAddToCart.setVisibility(View.GONE);
			break;
		case 2:
			txtViewPrice.setVisibility(View.GONE);
			lytMenuPrice.setVisibility(View.GONE);
			txtViewComplement.setVisibility(View.GONE);
			lytMenuComplement.setVisibility(View.GONE);
			btnAddToCart.setVisibility(View.GONE);
			break;
		case 3:
			btnAddToCart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads menuItem and the shared cart at tap time, passing the name, price,
					// image URL and shipping rate.
					sCart.addItem(menuItem.item_name, menuItem.item_price,
							menuItem.item_image_url, menuItem.ship_rate);
					Toast toast = Toast.makeText(mContext,"Item added to Shopping cart.",Toast.LENGTH_SHORT);
					toast.show();
				}
			});
			break;
		}

		// Declared final so the anonymous task below can use it.
		final WebService WS = new WebService();
		//Fetch the picture in the background, and only when there is one.
		if (!menuItem.item_image_url.equals("")) {
			// The image is fetched in doInBackground on a worker thread; onPostExecute runs on the
			// UI thread, so the bitmap is set there.
			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return WS.getImageBMP(menuItem.item_image_url, true, 300);
				}

				@Override
				protected void onPostExecute(Bitmap bmp) {
					imgMenu.setImageBitmap(bmp);
				}
			}.execute();
		}
		
		txtViewName.setText(menuItem.item_name);
		txtViewMenuDescription.setText(menuItem.item_description);
		// Without e-commerce the currency labels are hidden, but the price itself can still show.
		if(!theme.isEcommerceEnabled()) {
			txtCurrencySymbol.setVisibility(View.GONE);
			txtCurrencyCode.setVisibility(View.GONE);
		}
		// The button survives only when cart_button is exactly "1" and e-commerce is on. Otherwise
		// it is hidden even under layout 3, where its listener is already set.
		if(!menuItem.cart_button.equals("1") || !theme.isEcommerceEnabled())
			btnAddToCart.setVisibility(View.GONE);
		
		// Null or empty currency values leave the labels with whatever text the layout gives them.
		if(menuItem.currency_symbol!=null && !menuItem.currency_symbol.equals("")) {
			txtCurrencySymbol.setText(menuItem.currency_symbol);
		}
		if(menuItem.currency_code!=null && !menuItem.currency_code.equals("")) {
			txtCurrencyCode.setText(menuItem.currency_code);
		}
		// Both null and the literal "undefined" count as no price. An empty string is still set
		// and keeps the row visible unless the layout code hid it.
		if(menuItem.item_price!=null && !menuItem.item_price.equals("undefined")) {
			txtViewPrice.setText(menuItem.item_price);
		} else {
			txtViewPrice.setVisibility(View.GONE);
			lytMenuPrice.setVisibility(View.GONE);
		}
		if(menuItem.item_complement!=null && !menuItem.item_complement.equals("undefined")) {
			txtViewComplement.setText(menuItem.item_complement);
		} else {
			txtViewComplement.setVisibility(View.GONE);
			lytMenuComplement.setVisibility(View.GONE);
		}

		myAd = new Ads(lytRoot);

		// Applied after the ad view is created and every per-item colour and visibility change is
		// made.
		theme.applyTheme();
		
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgHome:
			finish();
			break;
		case R.id.imgShare:
			String Menu = "";
			// The share text is empty and the link is the theme's share URL followed by the module
			// ID between slashes; with AppModuleID "52" it ends in "/52/".
			shareModule("EllaVex Menu",Menu,theme.getShareURL() + "/" + AppModuleID + "/");
			break;
		default:
			break;
		}
	}
}

/*
 * Theme reads app-wide styling, share text and store settings once from WebService when it is
 * built, then pushes them onto the navigation bar and root layout of a given view. The constructor
 * finds the views first and then loads settings, so every later call works on both. The visibility
 * flags and page title are only stored by their setters and reach the screen when applyTheme is
 * called next. The WebService instance made during loading is kept and reused by applyTheme to
 * fetch the bar, home and tiled background images.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

import java.util.HashMap;

public class Theme
{
	private LinearLayout lytRoot;
	private View view;
	private LinearLayout lytNav;
	/**
	 * Created in getFromWS and reused by applyTheme and the tiling methods for image lookups.
	 */
	private WebService WS;
	private ImageView imgHome;
	private ImageView imgNavSep1;
	private ImageView imgShare;
	private ImageView imgNavSep2;
	private ImageView imgShoppingCart;
	private ImageView imgNavSepSC;
	private ProgressBar prgNav;
	private ImageView imgNavSep3;
	private TextView txtPageTitle;
	private ShoppingCart sCart;

	// App info rows returned by the web service, keyed by row index
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	// The first app info row
	private HashMap<String, String> mMapAppInfo = new HashMap<String, String>();

	/**
	 * Stays empty when the service returns no rows; with EcommerceEnabled empty,
	 * isEcommerceEnabled reports false.
	 */
	private String AppID = "";
	private String NavigationBarBackgroundImageFile = "";
	private String TableBackgroundImageFile = "";
	private String HomeButton_ImageFile = "";
	private String EcommerceEnabled = "";
	private String CurrencyCode = "";
	private String CurrencySymbol = "";
	private String CurrencyDescription = "";
	private String TaxRate = "";
	private String PageTitle = "";
	private String ShareURL = "";
	private String ShoppingCartSetup = "";
	private String DeviceCheckout = "";
	private String EcommerceOrderSuccess = "";

	/**
	 * These defaults hold only when the service returns no rows; otherwise getFromWS overwrites
	 * all five.
	 */
	private int NavigationBarTextColor = Color.WHITE;
	private int TextColor = Color.WHITE;
	private int TitleTextColor = Color.WHITE;
	private int ContentPanelColor = Color.BLACK;
	private int TitlePanelColor = Color.BLACK;
	private String TextColorHTML = "FFFFFF";
	private String ContentPanelColorHTML = "000000";
	/**
	 * Replaced by the service's ShareSubject, ShareHeader and ShareFooter values whenever a row
	 * exists.
	 */
	private String ShareHeader = "Check out this great app from sampleapps.example\n\n";
	private String ShareFooter = "\n\nPowered By sampleapps.example";
	private String ShareSubject = "Check out this cool App from sampleapps.example";
	
	
	/**
	 * Read only by applyTheme; the separators next to home and share are shown there by showHome
	 * and showShare, not by showNavSep1 or showNavSep2.
	 */
	private boolean showHome = true;
	private boolean showNavSep1 = true;
	private boolean showShare = false;
	private boolean showNavSep2 = false;
	private boolean showProgress = false;
	private boolean showNavSep3 = false;
	private boolean showPageTitle = true;
	private boolean showShoppingCart = false;

	/**
	 * Views are looked up before settings are fetched, so a Theme is ready for applyTheme as soon
	 * as it is constructed.
	 */
	public Theme(View rootView)
	{
		view = rootView;
		sCart = new ShoppingCart();
		initViews();

		getFromWS();
	}

	public String getShareURL()
	{
		return ShareURL;
	}

	/**
	 * findViewById returns null for ids the layout lacks, which is why applyTheme checks most of
	 * these views before use.
	 */
	private void initViews()
	{
		lytRoot = (LinearLayout) view.findViewById(R.id.lytRoot);
		lytNav = (LinearLayout) view.findViewById(R.id.lytNav);
		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgNavSep1 = (ImageView) view.findViewById(R.id.imgNavSep1);
		imgShare = (ImageView) view.findViewById(R.id.imgShare);
		imgNavSep2 = (ImageView) view.findViewById(R.id.imgNavSep2);
		imgShoppingCart = (ImageView) view.findViewById(R.id.imgNavShoppingCart);
		imgNavSepSC = (ImageView) view.findViewById(R.id.imgNavSepSC);
		prgNav = (ProgressBar) view.findViewById(R.id.prgNav);
		imgNavSep3 = (ImageView) view.findViewById(R.id.imgNavSep3);
		txtPageTitle = (TextView) view.findViewById(R.id.txtPageTitle);
	}

	private void getFromWS()
	{
		WS = new WebService();
		mMap = WS.getAppInfo();
		mMapAppInfo = mMap.get("0");
		// With an empty result every field keeps its default.
		if (mMap.size() > 0)
		{
			setAppID(mMapAppInfo.get("AppID"));
			NavigationBarBackgroundImageFile = mMapAppInfo.get("NavigationBarBackgroundImageFile");
			TableBackgroundImageFile = mMapAppInfo.get("TableBackgroundImageFile");
			ShareURL = mMapAppInfo.get("ShareBaseURL");
			ShareSubject = mMapAppInfo.get("ShareSubject");
			ShareHeader = mMapAppInfo.get("ShareHeader");
			ShareFooter = mMapAppInfo.get("ShareFooter");
			HomeButton_ImageFile = mMapAppInfo.get("HomeButton_ImageFile");
			EcommerceEnabled = mMapAppInfo.get("EcommerceEnabled");
			// Store fields are filled only for the value "1"; for any other value they stay empty
			// strings.
			if (EcommerceEnabled.equals("1"))
			{
				CurrencyCode = mMapAppInfo.get("CurrencyCode");
				CurrencySymbol = mMapAppInfo.get("CurrencySymbol");
				CurrencyDescription = mMapAppInfo.get("CurrencyDescription");
				TaxRate = mMapAppInfo.get("TaxRate");
				ShoppingCartSetup = mMapAppInfo.get("ShoppingCartSetup");
				DeviceCheckout = mMapAppInfo.get("DeviceCheckout");
				EcommerceOrderSuccess = mMapAppInfo.get("EcommerceOrderSuccess");
			}
			TextColorHTML = mMapAppInfo.get("TextColorHTML");
			// A nine-character value keeps its last six characters, e.g. "xyz123456" becomes
			// "123456"; any other length is kept whole.
			if(TextColorHTML.length()==9)
				TextColorHTML = TextColorHTML.substring(3, 9);
			ContentPanelColorHTML = mMapAppInfo.get("ContentPanelColorHTML");
			if(ContentPanelColorHTML.length()==9)
				ContentPanelColorHTML = ContentPanelColorHTML.substring(3, 9);
			// The cast applies before the modulo: the decimal text is parsed as a long, truncated
			// to its low 32 bits, then reduced. For "4278190080" the int is -16777216, which the
			// modulo leaves unchanged, equal to Color.BLACK. A missing or non-numeric value throws
			// NumberFormatException.
			NavigationBarTextColor = (int) Long.parseLong(mMapAppInfo.get("NavigationBarTextColor"))%Integer.MAX_VALUE;
			TextColor = (int) Long.parseLong(mMapAppInfo.get("TextColor"))%Integer.MAX_VALUE;
			TitleTextColor = (int) Long.parseLong(mMapAppInfo.get("TitleTextColor"))%Integer.MAX_VALUE;
			ContentPanelColor = (int) Long.parseLong(mMapAppInfo.get("ContentPanelColor"))%Integer.MAX_VALUE;
			TitlePanelColor = (int) Long.parseLong(mMapAppInfo.get("TitlePanelColor"))%Integer.MAX_VALUE;
		}
	}

	/**
	 * Every optional nav view is first hidden, then images and text are set, then views are shown
	 * again by the current flags, so repeated calls reflect only the latest flag values.
	 */
	public void applyTheme()
	{
		// Clear any previous settings
		if (imgHome != null)
			imgHome.setVisibility(View.GONE);
		if (imgNavSep1 != null)
			imgNavSep1.setVisibility(View.GONE);
		if (imgShare != null)
			imgShare.setVisibility(View.GONE);
		if (imgNavSep2 != null)
			imgNavSep2.setVisibility(View.GONE);
		if (prgNav != null)
			prgNav.setVisibility(View.GONE);
		if (imgNavSep3 != null)
			imgNavSep3.setVisibility(View.GONE);
		if (txtPageTitle != null)
			txtPageTitle.setVisibility(View.GONE);

		// Apply the theme
		if (lytNav != null)
			lytNav.setBackgroundDrawable(WS.getImage(NavigationBarBackgroundImageFile));
		// The root background is rebuilt as a tiled bitmap on every call.
		if (lytRoot != null)
			tileLayoutBackground();
		if (imgHome != null)
			imgHome.setImageDrawable(WS.getImage(HomeButton_ImageFile));
		// PageTitle must be set through setPageTitle before this call, or the previous or empty
		// title shows.
		if (txtPageTitle != null)
		{
			txtPageTitle.setTextColor(NavigationBarTextColor);
			txtPageTitle.setText(PageTitle);
		}
		if (showHome)
		{
			// Show Home Button
			if (imgHome != null)
			{
				imgHome.setVisibility(View.VISIBLE);
				// The separator is shown only when the home button itself exists.
				if (imgNavSep1 != null)
					imgNavSep1.setVisibility(View.VISIBLE);
			}
		}
		if (showShare)
		{
			// Show Share
			if (imgShare != null)
			{
				imgShare.setVisibility(View.VISIBLE);
				// The share separator likewise depends on imgShare existing.
				if (imgNavSep2 != null)
					imgNavSep2.setVisibility(View.VISIBLE);
			}
		}
		if (showProgress)
		{
			// Show Progress
			if (prgNav != null)
				prgNav.setVisibility(View.VISIBLE);
		}
		if (showNavSep3)
		{
			// Show Nav Seperator #3
			if (imgNavSep3 != null)
				imgNavSep3.setVisibility(View.VISIBLE);
		}
		if (showPageTitle)
		{
			// Show Page Title
			if (txtPageTitle != null)
			{
				txtPageTitle.setVisibility(View.VISIBLE);
			}
		}
		// With the flag off both cart views are hidden; with it on only the icon is chosen.
		if (!showShoppingCart)
		{
			// Hide Shopping Cart
			imgShoppingCart.setVisibility(View.GONE);
			imgNavSepSC.setVisibility(View.GONE);
		} else
		{
			// Show Shopping Cart
			if (sCart.getItemCount() > 0)
				imgShoppingCart.setImageResource(R.drawable.cart_item);
			else
				imgShoppingCart.setImageResource(R.drawable.cart_empty);
		}

	}

	/**
	 * Changes the views directly without touching showProgress, so the next applyTheme restores
	 * whatever the flag says.
	 */
	public void hideProgress()
	{
		if (prgNav != null)
			prgNav.setVisibility(View.GONE);
		if (imgNavSep3 != null)
			imgNavSep3.setVisibility(View.GONE);
	}

	/**
	 * Shows the spinner and its separator right away, again leaving the showProgress flag
	 * unchanged.
	 */
	public void showProgress()
	{
		if (prgNav != null)
			prgNav.setVisibility(View.VISIBLE);
		if (imgNavSep3 != null)
			imgNavSep3.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes effect on the screen only at the next applyTheme.
	 */
	public void setPageTitle(String Title)
	{
		PageTitle = Title;
	}

	/**
	 * Tiles a background Image
	 */
	private void tileLayoutBackground()
	{
		// REPEAT on both axes makes the bitmap fill the whole root layout instead of stretching.
		Bitmap bmp = WS.getImageBMP(TableBackgroundImageFile, false, 10);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		lytRoot.setBackgroundDrawable(bitmapDrawable);
	}

	/**
	 * Repeats the nav bar image along X only; the Y mode is passed as null.
	 */
	private void tileNavBackground()
	{
		Bitmap bmp = WS.getImageBMP(NavigationBarBackgroundImageFile, false, 10);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, null);
		lytNav.setBackgroundDrawable(bitmapDrawable);
	}

	public void setShowHome(boolean showHome)
	{
		this.showHome = showHome;
	}

	public boolean isShowHome()
	{
		return showHome;
	}

	public void setShowNavSep1(boolean showNavSep1)
	{
		this.showNavSep1 = showNavSep1;
	}

	public boolean isShowNavSep1()
	{
		return showNavSep1;
	}

	public void setShowShare(boolean showShare)
	{
		this.showShare = showShare;
	}

	public boolean isShowShare()
	{
		return showShare;
	}

	public void setShowNavSep2(boolean showNavSep2)
	{
		this.showNavSep2 = showNavSep2;
	}

	public boolean isShowNavSep2()
	{
		return showNavSep2;
	}

	/**
	 * Stored only; applyTheme reads it, while showProgress and hideProgress change the views
	 * without it.
	 */
	public void setShowProgress(boolean showProgress)
	{
		this.showProgress = showProgress;
	}
	/**
	 * Read by applyTheme to decide between hiding the cart and picking its icon.
	 */
	public void setShowShoppingCart(boolean showShoppingCart)
	{
		this.showShoppingCart = showShoppingCart;
	}

	public boolean isShowProgress()
	{
		return showProgress;
	}

	public void setShowNavSep3(boolean showNavSep3)
	{
		this.showNavSep3 = showNavSep3;
	}

	public boolean isShowNavSep3()
	{
		return showNavSep3;
	}

	public void setShowPageTitle(boolean showPageTitle)
	{
		this.showPageTitle = showPageTitle;
	}

	public boolean isShowPageTitle()
	{
		return showPageTitle;
	}

	/**
	 * Used by applyTheme as the page title's text color.
	 */
	public void setNavigationBarTextColor(int navigationBarTextColor)
	{
		NavigationBarTextColor = navigationBarTextColor;
	}

	public int getNavigationBarTextColor()
	{
		return NavigationBarTextColor;
	}

	public void setTextColor(int textColor)
	{
		TextColor = textColor;
	}

	public int getTextColor()
	{
		return TextColor;
	}

	public void setTitleTextColor(int titleTextColor)
	{
		TitleTextColor = titleTextColor;
	}

	public int getTitleTextColor()
	{
		return TitleTextColor;
	}

	public void setContentPanelColor(int contentPanelColor)
	{
		ContentPanelColor = contentPanelColor;
	}

	public int getContentPanelColor()
	{
		return ContentPanelColor;
	}

	public void setTitlePanelColor(int titlePanelColor)
	{
		TitlePanelColor = titlePanelColor;
	}

	public int getTitlePanelColor()
	{
		return TitlePanelColor;
	}

	public String getTableBackgroundImageFile()
	{
		return TableBackgroundImageFile;
	}

	/**
	 * Holds at most six characters when the service sent nine, as trimmed in getFromWS.
	 */
	public String getTextColorHTML()
	{
		return TextColorHTML;
	}

	public String getContentPanelColorHTML()
	{
		return ContentPanelColorHTML;
	}

	public String getShareHeader()
	{
		return ShareHeader;
	}

	public void setShareHeader(String shareHeader)
	{
		ShareHeader = shareHeader;
	}

	public String getShareFooter()
	{
		return ShareFooter;
	}

	public void setShareFooter(String shareFooter)
	{
		ShareFooter = shareFooter;
	}

	public String getShareSubject()
	{
		return ShareSubject;
	}

	public void setShareSubject(String shareSubject)
	{
		ShareSubject = shareSubject;
	}

	/**
	 * True only for the exact string "1", matching the check that fills the store fields.
	 */
	public boolean isEcommerceEnabled()
	{
		return EcommerceEnabled.equals("1");
	}

	public void setCurrencyCode(String currencyCode)
	{
		CurrencyCode = currencyCode;
	}

	public String getCurrencyCode()
	{
		return CurrencyCode;
	}

	public void setCurrencySymbol(String currencySymbol)
	{
		CurrencySymbol = currencySymbol;
	}

	public String getCurrencySymbol()
	{
		return CurrencySymbol;
	}

	public void setCurrencyDescription(String currencyDescription)
	{
		CurrencyDescription = currencyDescription;
	}

	public String getCurrencyDescription()
	{
		return CurrencyDescription;
	}

	public void setTaxRate(String taxRate)
	{
		TaxRate = taxRate;
	}

	public String getTaxRate()
	{
		return TaxRate;
	}

	public void setShoppingCartSetup(String shoppingCartSetup)
	{
		ShoppingCartSetup = shoppingCartSetup;
	}

	public String getShoppingCartSetup()
	{
		return ShoppingCartSetup;
	}

	public void setDeviceCheckout(String deviceCheckout)
	{
		DeviceCheckout = deviceCheckout;
	}

	public String getDeviceCheckout()
	{
		return DeviceCheckout;
	}

	/**
	 * Also used by getFromWS to store the service's AppID.
	 */
	public void setAppID(String appID)
	{
		AppID = appID;
	}

	public String getAppID()
	{
		return AppID;
	}

	public void setEcommerceOrderSuccess(String ecommerceOrderSuccess)
	{
		EcommerceOrderSuccess = ecommerceOrderSuccess;
	}

	public String getEcommerceOrderSuccess()
	{
		return EcommerceOrderSuccess;
	}
}

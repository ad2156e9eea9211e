/*
 * Builds list rows for menu items, one freshly inflated view per row, colored with the title, text
 * and panel colors and showing the fields chosen by the item's menu_layout number. Tapping the
 * name, or the image in layout 3, opens MenuItemFullActivity with the item plus the module name
 * and ID. In layout 3 the add-to-cart image and text add the item to the application's shared cart
 * and show a toast. getView reads the colors and the e-commerce flag each time it builds a row,
 * and the click handlers read the module fields when tapped, so these setters should be called
 * before the list is drawn.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.Activities.MenuItemFullActivity;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.EllipsizingTextView;
import com.ellavex.KENCOTE114625.Utilities.ImageViewRounded;
import com.ellavex.KENCOTE114625.Utilities.MenuItem;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;

import java.util.ArrayList;

public class MenuListViewAdapter extends BaseAdapter {

    private Context mContext;
    private int CellLayout = R.layout.menu_list_items;
    /**
     * Holds the caller's list reference, so getCount and getView reflect whatever that list
     * contains at the time they run.
     */
    private ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

    /**
     * ModuleName and AppModuleID are only passed as extras to the full item view; they are empty
     * strings until their setters are called.
     */
    private String ModuleName = "";
    private String AppModuleID = "";

    private int PanelColor = 0;
    private int TitleColor = 0;
    private int TextColor = 0;

    private ShoppingCart sCart;

    /**
     * Defaults to false, which hides the currency views and the cart controls in every row
     * whatever the item's layout.
     */
    private boolean isEcommerceEnabled = false;

    public MenuListViewAdapter(Context c, ArrayList<MenuItem> aCategory){
        mContext=c;
        menuItems= aCategory;
        // The cart is fetched once here; every later addItem uses this same reference.
        sCart = MyApplication.getShoppingCart();
    }

    public int getPanelColor() {
        return PanelColor;
    }

    public void setPanelColor(int panelColor) {
        this.PanelColor = panelColor;
    }
    public int getTitleColor() {
        return TitleColor;
    }

    public void setTitleColor(int titleColor) {
        this.TitleColor = titleColor;
    }

    public int getTextColor() {
        return TextColor;
    }

    public void setTextColor(int textColor) {
        this.TextColor = textColor;
    }

    public void setListViewCellLayout(int layout){
        this.CellLayout=layout;
    }

    public int getCount() {
        return menuItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    // inflate a new cell view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(CellLayout, null);

        // position must be within the list bounds; get throws otherwise.
        final MenuItem item = menuItems.get(position);

        EllipsizingTextView txtViewName=(EllipsizingTextView)v.findViewById(R.id.txtMenuName);
        EllipsizingTextView txtViewMenuDescription=(EllipsizingTextView)v.findViewById(R.id.txtMenuDescription);
        EllipsizingTextView txtViewPrice=(EllipsizingTextView)v.findViewById(R.id.txtMenuPrice);
        EllipsizingTextView txtCurrencySymbol=(EllipsizingTextView)v.findViewById(R.id.txtCurrencySymbol);
        EllipsizingTextView txtCurrencyCode=(EllipsizingTextView)v.findViewById(R.id.txtCurrencyCode);
        EllipsizingTextView txtViewComplement=(EllipsizingTextView)v.findViewById(R.id.txtMenuComplement);
        TextView txtAddToCart = (TextView)v.findViewById(R.id.txtAddToCart);
        ImageView imgAddToCart = (ImageView)v.findViewById(R.id.imgAddToCart);

        ImageViewRounded imgMenu = (ImageViewRounded)v.findViewById(R.id.imgMenu);
        LinearLayout lytMenuItem = (LinearLayout)v.findViewById(R.id.lytMenuItem);

        // The name, price and currency views use TitleColor; the description and complement use
        // TextColor.
        txtViewName.setTextColor(TitleColor);
        txtViewMenuDescription.setTextColor(TextColor);
        txtViewPrice.setTextColor(TitleColor);
        txtCurrencySymbol.setTextColor(TitleColor);
        txtCurrencyCode.setTextColor(TitleColor);
        txtViewComplement.setTextColor(TextColor);

        lytMenuItem.setBackgroundColor(PanelColor);

        // setup the view for the layout style
        // launch view for the selected item
        txtViewName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                launchMenuFullView(item);
            }
        });

        // get the layout style setting from the menu items config
        // 1. Name, Description
        // 2. Name, Image, Description
        // 3. Name, Image, Description, Price, Add to cart
        switch(Integer.valueOf(item.menu_layout)){
            // Layout 1 also hides the image, leaving only name and description.
            case 1:
                imgMenu.setVisibility(View.GONE);
                txtViewPrice.setVisibility(View.GONE);
                txtViewComplement.setVisibility(View.GONE);
                txtCurrencySymbol.setVisibility(View.GONE);
                txtCurrencyCode.setVisibility(View.GONE);
                txtAddToCart.setVisibility(View.GONE);
                imgAddToCart.setVisibility(View.GONE);
                break;
            case 2:
                txtViewPrice.setVisibility(View.GONE);
                txtViewComplement.setVisibility(View.GONE);
                txtCurrencySymbol.setVisibility(View.GONE);
                txtCurrencyCode.setVisibility(View.GONE);
                txtAddToCart.setVisibility(View.GONE);
                imgAddToCart.setVisibility(View.GONE);
                break;
            // Layout 3 hides nothing and wires the cart and image taps; the image opens the full
            // view just as the name does.
            case 3:
                imgAddToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        addItem(item);
                    }
                });

                txtAddToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        addItem(item);
                    }
                });

                imgMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    launchMenuFullView(item);
                    }
                });
                break;
        }

        // Runs after the switch, so it overrides layout 3 and hides currency views whenever
        // e-commerce is off.
        if(!isEcommerceEnabled){
            txtCurrencySymbol.setVisibility(View.GONE);
            txtCurrencyCode.setVisibility(View.GONE);
        }

        // disable add to cart button on items
        if( !item.cart_button.equals("1") || isEcommerceEnabled == false ){
            imgAddToCart.setVisibility(View.GONE);
            txtAddToCart.setVisibility(View.GONE);
        }


        // These limits are set in code on every row, replacing any set in the layout file.
        txtViewName.setMaxLines(1);
        txtViewMenuDescription.setMaxLines(4);
        txtViewPrice.setMaxLines(1);
        txtViewComplement.setMaxLines(2);

        // With no bitmap, the image view keeps whatever the layout gives it.
        if(item.item_image != null){
            imgMenu.setImageBitmap(item.item_image);
        }

        txtViewName.setText(item.item_name);
        txtViewMenuDescription.setText(item.item_description);

        if(item.currency_symbol != null && !item.currency_symbol.equals("")){
            txtCurrencySymbol.setText(item.currency_symbol);
        }

        // The literal "undefined" is treated as no value, so the price and complement views keep
        // their layout text.
        if(item.item_price != null && !item.item_price.equals("undefined")){
            txtViewPrice.setText(item.item_price);
        }
        if(item.currency_code != null && !item.currency_code.equals("")){
            txtCurrencyCode.setText(item.currency_code);
        }


        if(item.item_complement != null && !item.item_complement.equals("undefined")){
            txtViewComplement.setText(item.item_complement);
        }

        return v;
    }

    /**
     * Each tap calls the cart's addItem once and shows a short toast, so tapping twice passes the
     * same item to the cart twice.
     */
    private void addItem(MenuItem item){
        sCart.addItem(item.item_name, item.item_price,item.item_image_url,item.ship_rate);
        Toast toast = Toast.makeText(mContext, "Item added to Shopping cart.", Toast.LENGTH_SHORT);
        toast.show();
    }
    
    /**
     * The keys "menuItem", "AppModuleID" and "ModuleName" must match the ones MenuItemFullActivity
     * reads; the item is stored with putParcelable, so MenuItem must implement Parcelable.
     */
    private void launchMenuFullView(MenuItem item){
        Bundle b = new Bundle();
        Intent intent = new Intent(mContext, MenuItemFullActivity.class);
        b.putParcelable("menuItem", item);
        b.putString("AppModuleID", AppModuleID);
        b.putString("ModuleName", ModuleName);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * Changing this after rows are drawn affects only rows built later.
     */
    public void setEcommerceEnabled(boolean isEcommerceEnabled) {
        this.isEcommerceEnabled = isEcommerceEnabled;
    }

    public boolean isEcommerceEnabled() {
        return isEcommerceEnabled;
    }

	public void setModuleName (String moduleName) {
        this.ModuleName = moduleName;
    }

    public String getModuleName () {
        return this.ModuleName;
    }

    public void setAppModuleID(String moduleID) {
        this.AppModuleID = moduleID;
    }

    public String getAppModuleID() {
        return this.AppModuleID;
    }
}

/*
 * Supplies the cells of a launcher grid from a map keyed by cell position. Each getView call
 * inflates the configured cell layout, colors its caption, and fills the image and caption from
 * the map entry at that position. Colors and layout are read when each cell is built, so setters
 * affect only cells created after the call. An entry whose image name is "--Shopping Cart--" gets
 * its drawable replaced according to whether the application's shared shopping cart holds any
 * items.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.MyApplication;
import com.ellavex.KENCOTE114625.Utilities.ShoppingCart;

import java.util.HashMap;

public class LauncherAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Keys are grid positions and getCount returns the map size, so keys should run from 0 to
     * size-1; a position with no entry yields a cell with no image and the layout's default
     * caption.
     */
    private HashMap<Integer,GridViewIconInfo> mMapGridCells = new HashMap<Integer,GridViewIconInfo>();

    private int gridCellLayout = R.layout.grid_view_cells;
    private GridViewIconInfo icon;
    private int TextColor = 0;
    private int PanelColor = 0;
    private int TitleColor = 0;

    private ShoppingCart sCart;

    public LauncherAdapter(Context c,HashMap<Integer,GridViewIconInfo> mMapCls){
        mContext=c;
        mMapGridCells= mMapCls;

    }

    public int getTextColor() {
        return TextColor;
    }

    public void setTextColor(int textColor) {
        this.TextColor = textColor;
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


    /**
     * The replacement layout must contain views with the ids grid_item_image and grid_item_text,
     * because getView looks both up and casts them.
     */
    public void setGridCellLayout(int layout){
        this.gridCellLayout=layout;
    }

    public int getCount() {
        return mMapGridCells.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // inflate a new cell view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(gridCellLayout, null);
        ImageView iv;
        TextView tv;

        // Overwritten on every getView call, so it is meaningful only within a single call.
        icon = mMapGridCells.get(position);
        // Find and load the icon

        iv=(ImageView)v.findViewById(R.id.grid_item_image);
        tv=(TextView)v.findViewById(R.id.grid_item_text);

        // The caption uses TitleColor and PanelColor; both default to 0, which is a fully
        // transparent color int.
        tv.setTextColor(TitleColor);
        tv.setBackgroundColor(PanelColor);

        if(icon != null ){
            Resources res = mContext.getResources();
            // setup shopping cart icon
            if( icon.IconImageName != null && icon.IconImageName.equals("--Shopping Cart--")){

                sCart = MyApplication.getShoppingCart();
                if(sCart.getItemCount() > 0){
                    icon.IconImage = res.getDrawable(R.drawable.cart_item);
                } else {
                    icon.IconImage = res.getDrawable(R.drawable.cart_empty);
                }

            }
            iv.setImageDrawable(icon.IconImage);
        }

        // A null or empty IconText leaves the caption text as inflated from the layout.
        if(icon != null && icon.IconText != null && !icon.IconText.equals("")){
            tv.setText(icon.IconText);
        }

        return v;
    }
}

/*
 * Feeds an Android grid from a map of GridViewIconInfo objects keyed by position, each holding an
 * image and a caption. getCount is the map size, so getView expects keys 0 to size-1 and looks up
 * each position directly. A missing key or empty caption leaves the inflated layout's own image or
 * text in place. The caption color and background come from the title and panel colors. Because
 * these are read on every getView call, changes apply to cells drawn afterwards.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;

import java.util.HashMap;

public class GridViewImageAdapter extends BaseAdapter {

    /*
    * Base cell layout resource
    */
    private int gridCellLayout = R.layout.grid_view_cells;

    /*
    * @param c - Context reference
    */
    private Context mContext;

    /**
     * Overwritten on every getView call, so it holds the info of the most recently drawn cell.
     */
    private GridViewIconInfo icon;

    private int TextColor = 0;

    private int PanelColor = 0;

    private int TitleColor = 0;

    /*
    * Icon storage map.
    */

    private HashMap<Integer, GridViewIconInfo> mMapGridCells = new HashMap<Integer, GridViewIconInfo>();

    /*
    * Adapter constructor
    */
    public GridViewImageAdapter(Context c, HashMap<Integer, GridViewIconInfo> mMapCls){

        mContext = c;
        // The map itself is kept, not a copy made here, so later edits to it change what the grid
        // shows.
        mMapGridCells = mMapCls;

    }

    public int getTextColor(){

        return TextColor;

    }

    public void setTextColor(int color){

        TextColor = color;

    }

    public int getPanelColor(){

        return PanelColor;

    }

    public void setPanelColor(int color){

        PanelColor = color;

    }

    public int getTitleColor(){

        return TitleColor;

    }

    public void setTitleColor(int color){

        TitleColor = color;

    }

    public void setGridCellLayout(int layout) {

        gridCellLayout = layout;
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

    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated every call and the recycled view passed in is discarded.
        view = inflater.inflate(gridCellLayout, null);

        // The int position is boxed to an Integer key, and an absent key yields null.
        icon = mMapGridCells.get(position);

        ImageView iv = (ImageView) view.findViewById(R.id.grid_item_image);

        TextView tv = (TextView) view.findViewById(R.id.grid_item_text);
        // The default colors of 0 are fully transparent, so the caption is invisible until
        // setTitleColor is called.
        tv.setTextColor(TitleColor);
        tv.setBackgroundColor(PanelColor);

        if (icon != null) {
            iv.setImageDrawable(icon.IconImage);
        }

        // A null or empty caption skips setText, leaving the layout's default text.
        if (icon != null && icon.IconText != null && !icon.IconText.equals("")) {
            tv.setText(icon.IconText);
        }
        return view;
    }

}

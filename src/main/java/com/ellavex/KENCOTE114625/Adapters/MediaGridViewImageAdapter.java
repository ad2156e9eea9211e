/*
 * Feeds a grid widget a freshly inflated cell for each entry of a map that is keyed by position
 * and holds icon info, showing the entry's image and an optional caption. The panel colour, title
 * colour and cell layout sit in fields that getView reads on every call. Setters therefore take
 * effect for cells drawn after they are called. The map passed to the constructor is kept by
 * reference, so later changes to it change the count and the content.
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

public class MediaGridViewImageAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * The empty map here is replaced by the constructor argument.
     */
    private HashMap<Integer,GridViewIconInfo> mMapGridCells = new HashMap<Integer,GridViewIconInfo>();

    /**
     * Any replacement layout must contain views with ids grid_item_image and grid_item_text,
     * because getView looks them up and casts them.
     */
    private int gridCellLayout = R.layout.media_gridview_cells;

    /**
     * A colour of 0 is fully transparent in ARGB, so an unset panel shows no background.
     */
    private int PanelColor = 0;
    private int TitleColor = 0;
    private int TextColor = 0;

    public MediaGridViewImageAdapter(Context c,HashMap<Integer,GridViewIconInfo> mMapCls){
        mContext=c;
        mMapGridCells= mMapCls;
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

    public void setGridCellLayout(int layout){
        this.gridCellLayout=layout;
    }

    /**
     * Positions are used as map keys, so keys should run from 0 to size-1; a missing key gives a
     * blank cell.
     */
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
        // convertView is ignored, so every call inflates a new view. With a null root, the root's
        // XML layout params are not applied.
        View v = inflater.inflate(gridCellLayout, null);


        GridViewIconInfo icon = mMapGridCells.get(position);
        // Find and load the icon

        ImageView iv=(ImageView)v.findViewById(R.id.grid_item_image);
        // The image and background are cleared first, so a position with no icon shows an empty
        // image.
        iv.setImageResource(0);
        iv.setBackgroundResource(0);
        if(icon != null ){
            iv.setImageDrawable(icon.IconImage);
        }

        // Find and set the Text
        TextView tv=(TextView)v.findViewById(R.id.grid_item_text);

        tv.setTextColor(TitleColor);
        tv.setBackgroundColor(PanelColor);

        tv.setText("");
        // Non-empty text is shown. Null or empty text hides the label with GONE, which frees its
        // space for the image. A missing icon leaves an empty but visible label.
        if(icon != null ){
            if(icon.IconText != null && !icon.IconText.equals("")){
                tv.setText(icon.IconText);
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        return v;
    }
}

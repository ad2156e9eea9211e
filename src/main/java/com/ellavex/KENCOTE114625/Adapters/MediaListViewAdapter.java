/*
 * Builds list rows for media items taken from a map keyed by position, each row showing a name, a
 * description and a thumbnail. Colours and the row layout are held in fields that getView applies
 * to every row it inflates, so they should be set before the list draws. The caller's map is kept
 * by reference and drives both the row count and the row content.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.MediaItem;

import java.util.HashMap;

public class MediaListViewAdapter extends BaseAdapter {

    private Context mContext;
    private int CellLayout = R.layout.media_listview_cells;
    /**
     * Replaced by the constructor's map, which is not copied.
     */
    private HashMap<Integer,MediaItem> mediaItems = new HashMap<Integer,MediaItem>();

    private String FeedTitle = "";
    private int TextColor = 0;
    private int PanelColor = 0;
    private int TitleColor = 0;

    public MediaListViewAdapter(Context c,HashMap<Integer,MediaItem> m){
        mContext=c;
        mediaItems = m;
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

    public void setListViewCellLayout(int layout){
        this.CellLayout=layout;
    }

    /**
     * The row count is the map size, so keys are expected to be 0 to size-1.
     */
    public int getCount() {
        return mediaItems.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        // The id is simply the position, so ids are stable only while the ordering of the map keys
        // stays the same.
        return position;
    }

    // inflate a new cell view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call because convertView is not reused.
        View v = inflater.inflate(CellLayout, null);

        // Each requested position must be a key in the map, since item is dereferenced below
        // without a null check.
        MediaItem item = mediaItems.get(position);

        TextView txtViewMediaName=(TextView)v.findViewById(R.id.txtViewMediaName);
        TextView txtViewMediaDescription=(TextView)v.findViewById(R.id.txtViewMediaDescription);
        ImageView imgViewMedia = (ImageView)v.findViewById(R.id.imgViewMedia);
        // A replacement layout must provide these four ids with these view types, or the casts and
        // the calls below fail.
        LinearLayout lytMediaCell = (LinearLayout)v.findViewById(R.id.lytMediaCell);

        // The title colour goes to the name, the text colour to the description, and the panel
        // colour to the whole cell background.
        txtViewMediaName.setTextColor(TitleColor);
        txtViewMediaDescription.setTextColor(TextColor);
        lytMediaCell.setBackgroundColor(PanelColor);


        txtViewMediaName.setText(item.Name);
        txtViewMediaDescription.setText(item.Description);
        // The stored drawable is set directly; a null thumbnail leaves the image empty.
        imgViewMedia.setImageDrawable(item.ImageThumbnailDrawable);

        return v;
    }

}

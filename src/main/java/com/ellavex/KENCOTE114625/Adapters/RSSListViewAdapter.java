/*
 * Renders RSS entries as list rows, each showing the feed title, entry title, publication date,
 * trimmed description and an image. The image comes from the entry's own link, otherwise from the
 * adapter's feed image URL, otherwise from the bundled rss drawable. Image fetching goes through
 * WebService inside getView, so it happens while the row is being built.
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
import com.ellavex.KENCOTE114625.Utilities.RSSItem;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;

public class RSSListViewAdapter extends BaseAdapter {

    private Context mContext;
    private int CellLayout = R.layout.rss_cell_view;
    private ArrayList<RSSItem> rssItems = new ArrayList<RSSItem>();

    /**
     * FeedTitle is shown unchanged in every row; an empty RSSImage selects the bundled rss
     * drawable when an entry has no image link.
     */
    private String FeedTitle = "";
    private String RSSImage = "";
    private int TextColor = 0;
    private int PanelColor = 0;
    private int TitleColor = 0;

    private WebService WS;

    public RSSListViewAdapter(Context c,ArrayList<RSSItem> r,String f,String i){
        mContext=c;
        rssItems= r;
        FeedTitle = f;
        RSSImage = i;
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
     * Replaces the row layout, which must contain every id that getView looks up.
     */
    public void setGridCellLayout(int layout){
        this.CellLayout=layout;
    }

    public int getCount() {
        return rssItems.size();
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

        RSSItem item = rssItems.get(position);
        LinearLayout lytRSSCell = (LinearLayout)v.findViewById(R.id.lytRSSCell);
        lytRSSCell.setBackgroundColor(PanelColor);

        TextView txtFeedName = (TextView)v.findViewById(R.id.txtRSSFeedName);
        TextView txtTitle = (TextView)v.findViewById(R.id.txtRSSTitle);
        TextView txtPubDate = (TextView)v.findViewById(R.id.txtRSSPubDate);
        TextView txtDescription = (TextView)v.findViewById(R.id.txtRSSContent);
        ImageView imgRSS = (ImageView)v.findViewById(R.id.imgRSS);

		txtFeedName.setText(FeedTitle);
		txtTitle.setText(item.Title);
		txtPubDate.setText(item.PubDate);
        // Leading and trailing whitespace from the feed text is removed before display.
        txtDescription.setText(item.Description.trim());

        // Only the entry title uses TitleColor; feed name, date and description share TextColor.
        txtFeedName.setTextColor(TextColor);
        txtTitle.setTextColor(TitleColor);
        txtPubDate.setTextColor(TextColor);
        txtDescription.setTextColor(TextColor);


        // A new WebService is created for each row, and the image request completes before getView
        // returns the view.
        WS = new WebService();
        // Example: an entry with ImageLink "" and an adapter built with image "" gets
        // R.drawable.rss; a non-empty ImageLink is loaded through getImageBMP with the arguments
        // true and 200.
        if( !item.ImageLink.equals("")){
            imgRSS.setImageBitmap(WS.getImageBMP(item.ImageLink, true, 200));
        }else if( RSSImage.equals("")){
            imgRSS.setImageResource(R.drawable.rss);
        }else {
            imgRSS.setImageDrawable(WS.getImage(RSSImage));
        }

        return v;
    }
}

/*
 * Builds list rows for either songs or albums, chosen by the type string given to the constructor.
 * "Songs" casts items to Song and shows track rows; any other value casts them to Album. Song rows
 * show a buy button that opens WebViewActivity with the purchase URL, and they swap the track
 * image for progress bars when ShowProgress is 1. setSongValues edits a Song in place, and the
 * next build of that row shows the new values. Colors from the setters apply to rows built
 * afterwards.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.Activities.WebViewActivity;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Album;
import com.ellavex.KENCOTE114625.Utilities.Song;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;

public class DiscographyListViewAdapter extends BaseAdapter {

    private Context mContext;
    private int CellLayout = R.layout.disco_album_cells;
    /**
     * Holds Song objects when type is "Songs" and Album objects otherwise; a mismatch fails at the
     * cast in getView.
     */
    private ArrayList<?> items = new ArrayList<Object>();
    /**
     * Compared with equals in setSongValues and getView, so it must not be null.
     */
    private String type;

    private int PanelColor = 0;
    private int TitleColor = 0;
    private int TextColor = 0;

    /*
    * Adapter constructor.
    */

    public DiscographyListViewAdapter(Context c, ArrayList<?> itemArray, String T) {
        mContext = c;
        items = itemArray;
        type  = T;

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
    public int getTextColor(){
        return TextColor;
    }
    public void setTextColor(int color){
        TextColor = color;
    }
    /**
     * Changes only Song items and does nothing for any other type; Position must be a valid index
     * into items.
     */
    public void setSongValues(int Position, String description, int Trackimage, byte ShowProgress){
        if(type.equals("Songs")) {
            Song currentItem = (Song) items.get(Position);
            currentItem.txtTrackDescription = description;
            currentItem.imgTrack = Trackimage;
            currentItem.ShowProgress = ShowProgress;
        }
    }
    public void setListViewCellLayout(int LayoutID){
        this.CellLayout = LayoutID;
    }
    public int getCount() {

        return items.size();
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {

        // The row position doubles as its id.
        return position;
    }
    /**
     * Passes the URL to WebViewActivity under the "loadURL" extra and starts it from the adapter's
     * Context.
     */
    public void launchBuyTrack(String URL) {

    	 Bundle extras = new Bundle();
        Intent in = new Intent(mContext,WebViewActivity.class);
        extras.putString("loadURL", URL);
        in.putExtras(extras);
        mContext.startActivity(in);


    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        WebService WS;
		View view;
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflates a new row each time instead of reusing convertView; the current CellLayout must
		// hold the ids the matching branch below looks up.
		view = inflater.inflate(CellLayout, null);
        
		//Replace Item text image
		//SET ITEM TEXT COLOR


        if(type.equals("Songs")) {
	        TextView txtName = (TextView) view.findViewById(R.id.txtTrackName);
	        TextView txtDescription = (TextView) view.findViewById(R.id.txtTrackDescription);
	        ImageView imageView = (ImageView) view.findViewById(R.id.imgTrack);
	        
	        ImageView buyView = (ImageView) view.findViewById(R.id.imgBuyTrack);
	        ProgressBar prgTrackPlay = (ProgressBar) view.findViewById(R.id.prgTrackPlay);
	        ProgressBar prgTrackDownload = (ProgressBar) view.findViewById(R.id.prgTrackDownload);
	        LinearLayout row = (LinearLayout) view.findViewById(R.id.lytMediaCell);

	        txtName.setTextColor(TitleColor);
	        txtDescription.setTextColor(TextColor);
	        row.setBackgroundColor(PanelColor);
	        
            // Declared final so the buy button's click listener can use it.
            final Song song = (Song) items.get(position);
			txtName.setText(song.Name);
			txtDescription.setText(song.txtTrackDescription);
			imageView.setImageResource(song.imgTrack);
            // Only a value of exactly 1 shows the buy icon; any other value hides it with GONE, so
            // it takes no space.
            if(song.ShowBuyImage == 1){
				buyView.setVisibility(View.VISIBLE);
				buyView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						launchBuyTrack(song.PurchaseURL);
						
					}
				});
				
			}else{
				buyView.setVisibility(View.GONE);
			}
            // While progress is shown, the track image is removed from the layout; the views swap
            // back when ShowProgress is anything other than 1.
            if(song.ShowProgress == 1){
            	prgTrackPlay.setVisibility(View.VISIBLE);
            	prgTrackDownload.setVisibility(View.VISIBLE);
            	imageView.setVisibility(View.GONE);
            }else{
            	prgTrackPlay.setVisibility(View.GONE);
            	prgTrackDownload.setVisibility(View.GONE);
            	imageView.setVisibility(View.VISIBLE);
            }
        }
        else {
            TextView txtName = (TextView) view.findViewById(R.id.txtName);
	        TextView txtDate = (TextView) view.findViewById(R.id.txtDate);
	        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
	        ImageView AlbumView = (ImageView) view.findViewById(R.id.imgAlbum);
	        LinearLayout row = (LinearLayout) view.findViewById(R.id.lytMediaCell);
	        row.setBackgroundColor(PanelColor);
	        txtName.setTextColor(TitleColor);
	        txtDate.setTextColor(TextColor);
	        txtDescription.setTextColor(TextColor);
            WS = new WebService();
            Album album = (Album) items.get(position);
			txtName.setText(album.Name);
			txtDate.setText(album.Date);
			txtDescription.setText(album.Description);

			// The cover Drawable comes from WebService.getImage, called with a new WebService on
			// every build of an album row.
			AlbumView.setImageDrawable(WS.getImage(album.ImageURL));
        }
		

        return view;  
    } 
}

/*
 * Supplies image views for a Gallery from a map of icons keyed by position. Each view shows that
 * icon's stored bitmap, stretched to a configurable size, with an optional border.
 * RunImageLoadTask reads the icon and imageView fields that getView last set. It fetches a
 * thumbnail by the icon's image name through WebService and puts it into that view.
 */
package com.ellavex.KENCOTE114625.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.HashMap;

public class CoverFlowImageAdapter extends BaseAdapter {

    /**
     * Hold the last icon, bitmap and view handled by getView, shared with RunImageLoadTask.
     */
    GridViewIconInfo icon;
    Bitmap image;
    ImageView imageView;
    WebService WS;
    /*
* Context reference
*/
    private Context mContext;

    /*
* Icon storage map.
*/
    private HashMap<Integer, GridViewIconInfo> mMapGridCells = new HashMap<Integer, GridViewIconInfo>();

    private int width = 400;

    private int height = 300;

    private boolean useBorder = true;
    /*
* Adapter constructor
*/
    public CoverFlowImageAdapter(Context c, HashMap<Integer, GridViewIconInfo> mMapCls){

        mContext = c;
        // getCount uses the map size and getView uses positions as keys, so the map is expected to
        // hold keys 0 to size - 1.
        mMapGridCells = mMapCls;
    }

    /*
* (non-Javadoc)
*
* @see android.widget.Adapter#getCount()
*/
    public int getCount() {
        return mMapGridCells.size();
    }

    /*
* (non-Javadoc)
*
* @see android.widget.Adapter#getItem(int)
*/
    public Object getItem(int position) {
        return null;
    }

    /*
* (non-Javadoc)
*
* @see android.widget.Adapter#getItemId(int)
*/
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Affects only views built after the call; the defaults are 400 by 300.
     */
    public void setHeightWidth(int imageWidth, int imageHeight){
        width = imageWidth;
        height = imageHeight;
    }
    public void disableBorder(){
        useBorder = false;
    }
    /*
* (non-Javadoc)
*
* @see android.widget.Adapter#getView(int, android.view.View,
* android.view.ViewGroup)
*/
    public View getView(int position, View view, ViewGroup parent) {
        imageView = new ImageView(mContext);

        icon = mMapGridCells.get(position);

        imageView.setImageBitmap(icon.IconImageBMP);
        //setLayoutParam를 반드시 해줌
        imageView.setLayoutParams(new Gallery.LayoutParams(width,height));
        // FIT_XY stretches the bitmap to exactly width by height, so its aspect ratio is not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        if(useBorder) {
            imageView.setBackgroundResource(R.drawable.galleryborderstyle);
        }
        return imageView;
    }
    private class RunImageLoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread; the bitmap waits in the image field until onPostExecute
            // sets it on imageView from the UI thread.
            WS = new WebService();
            image = WS.getImageBMP(icon.IconImageName, true, WebService.MAX_THUMB_IMAGE_SIZE);

            return true;

        }
        protected void onPostExecute(Boolean result) {

            imageView.setImageBitmap(image);
            super.onPostExecute(result);
        }



    } //end RunImageLoadTask

}

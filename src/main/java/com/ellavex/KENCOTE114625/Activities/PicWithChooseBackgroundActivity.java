/*
 * Shows the user's chosen photo, lets them rotate it in quarter turns, and lists the background
 * images in a cover-flow Gallery. The photo URI and the background file list arrive as extras.
 * RunWebServiceTask resolves the URI to a file path and decodes a downscaled bitmap off the UI
 * thread; onPostExecute then shows the photo and builds the gallery. displayImage stores the
 * bitmap and its size in originalBMP, w and h, so each rotation starts from the image last shown.
 * The activity finishes whenever it is paused.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.Adapters.CoverFlowImageAdapter;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.GridViewIconInfo;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

public class PicWithChooseBackgroundActivity extends ActivityWMenu implements OnClickListener {
	private HashMap<String,HashMap<String,String>> mMap = new HashMap<String,HashMap<String,String>>();
	private HashMap<String,String> mMapEntry = new HashMap<String,String>();
	private ArrayList<String> picwithBackgrounds = new ArrayList<String>();
	/**
	 * Keys run from 0 to size minus 1 in picwithBackgrounds order, so the adapter sees them as
	 * positions.
	 */
	private HashMap<Integer,GridViewIconInfo> coverflowItems = new HashMap<Integer,GridViewIconInfo>();
	private Context context;
	private WebService WS;
	
	private String AppModuleID = "";
	private String ModuleName = "";
	
	private Theme theme;
	private Ads myAd;
	private LinearLayout lytRoot;

	private ImageView imgHome;
	private ImageView imgCamera;
	private ImageView imgRotLeft;
	private ImageView imgRotRight;

	private boolean tallScreen = false;
	private boolean wideScreen = false;
	private boolean tallImage = false;
	private boolean wideImage = false;
	
	/**
	 * Width and height of the bitmap last shown, set by displayImage and read by imgRotate.
	 */
	private int w;
	private int h;

	private Boolean galleryClicked = false;	
	private Uri TargetUri;
	
	/**
	 * Despite its name, holds the bitmap last displayed, rotated or not, because displayImage
	 * overwrites it.
	 */
	private Bitmap originalBMP;
	private Bitmap correctedBMP;
	
	private ImageView imgSelected; 
	private Gallery gallery;
	
    private Camera mCamera;
    private PictureCallback mPicture; 
	
	static final int launchGalleryIntent = 0;
    static final int launchCameraIntent = 1;
    
	private DialogProgress progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.picwith_choosebackground_view);

		context = this;
		
		Bundle b = this.getIntent().getExtras();
		// Both paths in PicWithActivity put the URI and the background list in the extras; a
		// missing TargetUri would make Uri.parse fail here.
		TargetUri = Uri.parse(b.getString("TargetUri"));
		picwithBackgrounds = b.getStringArrayList("picwithBackgrounds");
		AppModuleID = "417";
		ModuleName = "PicWithJilly";

		lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
		lytRoot.setVisibility(View.INVISIBLE);
		myAd = new Ads(lytRoot);
		myAd.hide();


		imgSelected = (ImageView) findViewById(R.id.imgSelected);
		imgSelected.setOnClickListener(this);
		imgRotLeft = (ImageView) findViewById(R.id.imgRotLeft);
		imgRotLeft.setOnClickListener(this);
		imgRotRight = (ImageView) findViewById(R.id.imgRotRight);
		imgRotRight.setOnClickListener(this);


		WS = new WebService();
		new RunWebServiceTask().execute();

	}

	@Override
	protected void onPause() {
		// Leaving the screen ends it, so returning goes back to the capture screen rather than
		// here.
		finish();
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgRotLeft:
			imgRotate("left");
			break;
		case R.id.imgRotRight:
			imgRotate("right");
			break;
		default:
			break;
		}
	}
	
	public void displayBackgroundImages() {
	    gallery = (Gallery) findViewById(R.id.galleryPicWith);
	    GridViewIconInfo icon;
		for(int Index=0; Index < picwithBackgrounds.size(); Index++) {
			icon = new GridViewIconInfo();
			// Each thumbnail is fetched synchronously; this method is called from onPostExecute,
			// so the fetches run on the UI thread.
			icon.IconImageBMP = WS.getImageBMP(picwithBackgrounds.get(Index),true,WebService.MAX_THUMB_IMAGE_SIZE); 
			coverflowItems.put(Index, icon);
		}
		CoverFlowImageAdapter cfIA = new CoverFlowImageAdapter(context,coverflowItems);
		cfIA.setHeightWidth(200,150);
		cfIA.disableBorder();
		gallery.setAdapter(cfIA);
	}
	
	private void imgRotate(String direction) {	
		Matrix mtx = new Matrix();
		if(direction.equals("left")) {
			// 270 degrees turns left and 90 turns right. A 1000x750 image rotated right becomes
			// 750x1000, and displayImage stores those new sizes.
			mtx.postRotate(270);
		} else {
			mtx.postRotate(90);
		}		
		// Uses the whole source (0,0 to w,h); the final true filters the result when it is
		// transformed.
		correctedBMP = Bitmap.createBitmap(originalBMP, 0, 0, w, h, mtx, true);
		displayImage(correctedBMP);
	}
	
	private void displayImage(Bitmap bmp) {
		w = bmp.getWidth();
		h = bmp.getHeight();
		imgSelected.setImageBitmap(bmp);
		originalBMP = bmp;
	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity's lifecycle. The path is the DATA column of
		// the first row, so the URI must resolve to at least one row.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);

			//Decode the photo here, scaled down to the largest size we show.
			String path = getRealPathFromURI(TargetUri);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This bounds-only pass fills outWidth and outHeight without allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			opts.inSampleSize = 1;
			// inSampleSize doubles until the longer side divided by it fits the limit. With a
			// limit of 1024, a 4000x3000 photo tries 1, 2 and then 4, stopping at 4 to decode
			// about 1000x750.
			while (Math.max(opts.outWidth, opts.outHeight) / opts.inSampleSize > WebService.MAX_LARGE_IMAGE_SIZE)
				opts.inSampleSize *= 2;
			opts.inJustDecodeBounds = false;
			originalBMP = BitmapFactory.decodeFile(path, opts);
			return true; 
		}

		@Override
		protected void onPostExecute(Boolean result) {
			theme.applyTheme();
			lytRoot.setVisibility(View.VISIBLE);
			
			// decodeFile returns null when it cannot decode the file; then no photo is shown, but
			// the background gallery is still built.
			if (originalBMP != null)
				displayImage(originalBMP);
			
			displayBackgroundImages();

			super.onPostExecute(result);
		}

	}
}

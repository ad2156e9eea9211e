/*
 * Entry screen of a photo feature: it loads a list of background image files from the web service,
 * then lets the user take a photo or pick one from the gallery. It hands that photo's URI and the
 * background list to PicWithChooseBackgroundActivity. The layout stays invisible behind a progress
 * dialog until RunWebServiceTask finishes. The camera path first creates a MediaStore entry, keeps
 * its URI in TargetUri across recreation, and waits for a media scan before moving on; the gallery
 * path forwards the picked URI at once.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PicWithActivity extends ActivityWMenu implements OnClickListener {
	/**
	 * Module entries keyed by the strings in mapSorting, each entry a field-name to value map.
	 */
	private HashMap<String,HashMap<String,String>> mMap = new HashMap<String,HashMap<String,String>>();
	private ArrayList<String> mapSorting = new ArrayList<String>();
	/**
	 * ImageFile values in mapSorting order, forwarded to the next screen.
	 */
	private ArrayList<String> picwithBackgrounds = new ArrayList<String>();	
	private Context context;
	private WebService WS;
	
	private String AppModuleID = "";
	private String ModuleName = "";
	
	private Theme theme;
	private Ads myAd;
	private LinearLayout lytRoot;

	private ImageView imgHome;
	private ImageView imgCamera;
	private ImageView imgGallery;

	private Boolean galleryClicked = false;	
	/**
	 * Camera: the MediaStore URI created before capture. Gallery: the picked image's URI.
	 */
	private Uri TargetUri;
	
    private Camera mCamera;
    private Camera.PictureCallback mPicture;
    private MediaScannerConnection mScanner;
	
	/**
	 * Request codes that tell the two activity results apart in onActivityResult.
	 */
	static final int launchGalleryIntent = 0;
    static final int launchCameraIntent = 1;
    
	private DialogProgress progress;

    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//The camera may have been open while this screen was recreated.
		if (savedInstanceState != null && savedInstanceState.getString("TargetUri") != null)
			TargetUri = Uri.parse(savedInstanceState.getString("TargetUri"));

		setContentView(R.layout.picwith_view);

		context = this;
		
		Bundle b = this.getIntent().getExtras();
		// The module ID and name are fixed here, not read from the intent extras.
		AppModuleID = "417";
		ModuleName = "PicWithJilly";

		lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
		// Kept invisible until RunWebServiceTask's onPostExecute applies the theme and shows it.
		lytRoot.setVisibility(View.INVISIBLE);
		myAd = new Ads(lytRoot);
		myAd.hide();


		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		imgCamera = (ImageView) findViewById(R.id.imgCamera);
		imgCamera.setOnClickListener(this);
		imgGallery = (ImageView) findViewById(R.id.imgGallery);
		imgGallery.setOnClickListener(this);

		progress = new DialogProgress(this);
		progress.show();

		WS = new WebService();
		new RunWebServiceTask().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCamera:
			launchCamera();
			break;
		case R.id.imgGallery:
			launchGallery();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The camera app can cause this activity to be destroyed while it runs; saving TargetUri
		// lets onCreate restore it so the camera result still finds the photo.
		super.onSaveInstanceState(outState);
		if (TargetUri != null)
			outState.putString("TargetUri", TargetUri.toString());
	}

	private void launchGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, launchGalleryIntent);
	}

	private void launchCamera() {
        Date d = new Date();
        // The title is "picwith_" plus the current Date's toString text, giving each capture its
        // own name.
        String fileName = "picwith_" + d.toString();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, "PicWith Image");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserting the row first yields a content URI. The camera writes the full photo there
        // through EXTRA_OUTPUT, so the camera result needs no image data in its intent.
        TargetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, TargetUri);
        startActivityForResult(intent, launchCameraIntent);

        Log.d("EllaVex", "outputFileUri=" + TargetUri.toString());
}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("EllaVex", "requestCode=" + requestCode);

        // Only RESULT_OK is acted on; a cancelled pick or capture does nothing. For the gallery,
        // data.getData() is the chosen image's URI and replaces TargetUri.
        if (resultCode == Activity.RESULT_OK && requestCode == launchGalleryIntent) {
            TargetUri = data.getData();
            Log.d("EllaVex", "targetUri=" + TargetUri.toString());

            Intent intent = new Intent(context, PicWithChooseBackgroundActivity.class);
            Bundle b = new Bundle();
            b.putString("TargetUri", TargetUri.toString());
            b.putStringArrayList("picwithBackgrounds", picwithBackgrounds);
            intent.putExtras(b);
            startActivity(intent);
        } else if (resultCode == RESULT_OK && requestCode == launchCameraIntent) {
            // Wait for the media scanner to index the captured photo before opening it
            mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    // scanFile is only usable once the connection is up, so the scan starts from
                    // this callback.
                    mScanner.scanFile(TargetUri.toString(), null);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {

                    // Only a completion whose path equals TargetUri's string form moves on. The
                    // scanner is disconnected before the next screen starts.
                    if(TargetUri != null && path.equals(TargetUri.toString())){

                        mScanner.disconnect();

                        Intent intent = new Intent(context, PicWithChooseBackgroundActivity.class);
                        Bundle b = new Bundle();
                        b.putString("TargetUri", TargetUri.toString());
                        b.putStringArrayList("picwithBackgrounds", picwithBackgrounds);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            });
            mScanner.connect();
        }
    }

    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
			// mMap is replaced by the service result, and mapSorting then supplies the order the
			// loop walks its keys in.
			mMap = WS.getModuleInfo(WebService.ModuleName.PICWITH,AppModuleID);
			mapSorting = WS.getMapSorting();

			for(int Index=0; Index < mapSorting.size(); Index++) {
                HashMap<String, String> val = mMap.get(mapSorting.get(Index));
                // Each key from mapSorting must exist in mMap, or val is null and this line
                // throws.
                picwithBackgrounds.add(val.get("ImageFile"));
                WS.getImage(val.get("ImageFile"));
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The dialog shown in onCreate is dismissed before the layout becomes visible.
			progress.dismiss();
			theme.applyTheme();
			lytRoot.setVisibility(View.VISIBLE);
			
			super.onPostExecute(result);

		}

	}
}

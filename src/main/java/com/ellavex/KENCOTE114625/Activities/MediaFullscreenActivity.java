/*
 * Shows one image from a list of image paths full screen and lets the user step backwards and
 * forwards through the list. onCreate reads the starting index and the path list from the
 * launching intent, then starts a background task that fetches the bitmap for that index through
 * WebService and displays it. Arrow touches and horizontal flings call prevImage or nextImage,
 * which move clickedPosition, slide the current image out, show the spinner and start a new fetch;
 * the task's onPostExecute then plays the matching slide-in. Touches on the root layout toggle the
 * arrows, and the static skipHide flag suppresses the toggle for the first such touch after a
 * navigation.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;

public class MediaFullscreenActivity extends Activity implements View.OnTouchListener {
	/**
	 * Static, so its value is shared across instances; each navigation sets it true so the next
	 * root-layout touch only clears it instead of toggling the arrows.
	 */
	static boolean skipHide = true;
	private GestureDetector mGestureDetector;
	
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Bitmap imageBMP;
	private Context context;
	private ProgressBar prgFullImg;
	private Animation animLeftRightOut;
	private Animation animLeftRightIn;
	private Animation animRightLeftOut;
	private Animation animRightLeftIn;
	private ImageView imgLeftArrow;
	private ImageView imgRightArrow;
	private ImageView iv;
	private LinearLayout lytRoot;
	/**
	 * Index into MediaStringArray of the image being shown; nextImage and prevImage clamp it to
	 * 0..size-1 before a fetch reads it.
	 */
	private Integer clickedPosition;
    private ArrayList<String> MediaStringArray = new ArrayList<String>();
    private WebService WS;
    private int MIN_DISTANCE = 100;
    private float downX = 0, downY = 0, upX = 0, upY = 0;
	/**
	 * Set by nextImage (animateLeft) or prevImage (animateRight) and read by onPostExecute to pick
	 * the slide-in; both start false, so the first load appears without a slide.
	 */
	private Boolean animateLeft = false;
	private Boolean animateRight = false;
	private TextView txtPosition;
	
	@Override
	protected void onPause() {
		// The viewer ends whenever it is paused, so coming back to it needs a fresh launch
		// carrying the position and list extras.
		if (imageBMP != null) {
			imageBMP = null;
		}
		
		finish();
		
		super.onPause();
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touches that no view consumes reach the gesture detector, which turns horizontal flings
		// into navigation.
		return mGestureDetector.onTouchEvent(event);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.media_full_view);
        this.context = this;
        mGestureDetector = new GestureDetector(this, new LearnGestureListener());
        prgFullImg = (ProgressBar) findViewById(R.id.prgFullImg);
        animRightLeftOut = AnimationUtils.loadAnimation(context, R.anim.rightleftout);
        animRightLeftIn = AnimationUtils.loadAnimation(context, R.anim.rightleftin);
        animLeftRightOut = AnimationUtils.loadAnimation(context, R.anim.leftrightout);
        animLeftRightIn = AnimationUtils.loadAnimation(context, R.anim.leftrightin);
        imgLeftArrow = (ImageView) findViewById(R.id.imgLeftArrow);
        imgRightArrow = (ImageView) findViewById(R.id.imgRightArrow);
        iv = (ImageView) findViewById(R.id.media_full_imageview);
        Bundle extras = getIntent().getExtras();
        // The position is the tapped grid cell, which matches the index of that image's path in
        // the list the grid built alongside its cells.
        clickedPosition = extras.getInt("position");
        MediaStringArray = extras.getStringArrayList("MediaStringArray");
        lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
        lytRoot.setOnTouchListener(this);
		imgLeftArrow.setOnTouchListener(this);
		imgRightArrow.setOnTouchListener(this);
		
        WS = new WebService();
        new RunWebServiceTask().execute();
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.imgLeftArrow) {
			skipHide = true;
			iv.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
			prevImage();
		}
		else if (v.getId() == R.id.imgRightArrow) {
			skipHide = true;
			iv.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
			nextImage();
		}
		else {
			// The first root touch after a navigation only clears the flag, so the arrow
			// visibility from before survives it.
			if (skipHide) {
				skipHide = false;
			}
			else {
				// Toggle the navigation arrows on a plain tap
				if(imgLeftArrow.getVisibility() == View.INVISIBLE) {
					imgLeftArrow.setVisibility(View.VISIBLE);
					imgRightArrow.setVisibility(View.VISIBLE);
				}
				else {
					imgLeftArrow.setVisibility(View.INVISIBLE);
					imgRightArrow.setVisibility(View.INVISIBLE);
				}
			}
		}

		// Returning false leaves the event unconsumed by this listener.
		return false;
	}

    public boolean nextImage() {
    	// Example with 5 paths: at index 4 the increment gives 5, which is clamped back to 4 and
    	// nothing is fetched; at index 2 it becomes 3, the image slides out right-to-left and a
    	// fetch for index 3 starts.
    	this.clickedPosition += 1;
    	
    	if (clickedPosition > (MediaStringArray.size() - 1)) {
    		clickedPosition = MediaStringArray.size() - 1;
    	}
    	else {
    		iv.startAnimation(animRightLeftOut);
    		iv.setVisibility(View.INVISIBLE);
    		prgFullImg.setVisibility(View.VISIBLE);
    		animateLeft = true;
	        new RunWebServiceTask().execute();
    	}
    	
    	return true;
    }
    
    public boolean prevImage() {
    	// At index 0 the decrement gives -1, which is clamped back to 0 with no fetch or
    	// animation.
    	this.clickedPosition -= 1;

    	if (clickedPosition < 0) {
    		clickedPosition = 0;
    	}
    	else {
    		iv.startAnimation(animLeftRightOut);
    		iv.setVisibility(View.INVISIBLE);
    		prgFullImg.setVisibility(View.VISIBLE);
    		animateRight = true;
	        new RunWebServiceTask().execute();
    	}

    	return true;
    }
    
    private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {
    	@Override
        public boolean onDown(MotionEvent e) {
    		return true;
    	}
    	
    	
    	@Override
    	public void onLongPress(MotionEvent ev) {
    	}
          
          
          @Override
          public boolean onSingleTapUp(MotionEvent ev) {
        	  return true;
          }
          
          
          @Override
          public void onShowPress(MotionEvent ev) {
          }
        	
        	 
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                float distanceY) {
        	return true;
        }
        
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
        	boolean result = false;
        	skipHide = true;

        	// Only the sign of the horizontal velocity is used: positive (rightward) goes back,
        	// negative goes forward, and zero does neither.
        	if (velocityX > 0) {
        		prevImage();
        	}
        	
        	if (velocityX < 0) {
        		nextImage();
        	}

            result = true;
            
            return result;
        }
    }


    
    /**
     * Reads clickedPosition on the background thread, stores the fetched bitmap in the shared
     * imageBMP field, then on the UI thread shows it, plays the slide-in chosen by the animate
     * flags and hides the spinner.
     */
    private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			String imagePath = MediaStringArray.get(clickedPosition);
			// The size cap comes from WebService's large-image limit.
			imageBMP = WS.getImageBMP(imagePath, true, WebService.MAX_LARGE_IMAGE_SIZE);
			
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			iv = (ImageView) findViewById(R.id.media_full_imageview);
			iv.setImageBitmap(imageBMP);
			
			if (iv.getVisibility() == View.INVISIBLE) {
				iv.setVisibility(View.VISIBLE);
			}

			if (animateRight) {
				iv.startAnimation(animLeftRightIn);
			}
			else if (animateLeft) {
				iv.startAnimation(animRightLeftIn);
			}
			
			if (prgFullImg.getVisibility() == View.VISIBLE) {
				prgFullImg.setVisibility(View.INVISIBLE);
			}
			
			// Clearing both flags here means the next load slides in only if a navigation sets one
			// again.
			animateLeft = animateRight = false;

			super.onPostExecute(result);
		}
    }

}

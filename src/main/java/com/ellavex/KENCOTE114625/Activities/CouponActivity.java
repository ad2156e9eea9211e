/*
 * Shows one app module's coupons, fetched from a web service, one coupon at a time with page dots
 * and swipe navigation. onCreate reads the module id, title and an optional coupon id from the
 * intent extras, shows a progress dialog and starts RunWebServiceTask. That task loads the module
 * info and each coupon's images off the main thread. Its onPostExecute then draws the coupon at
 * the shared position index, or shows a toast when none exist. A horizontal swipe on the root
 * layout moves position by one, plays an out animation, hides the frame and runs the whole task
 * again. The animateLeft and animateRight flags carry the swipe direction into onPostExecute,
 * which plays the matching in animation.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.EllipsizingTextView;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CouponActivity extends ActivityWMenu implements View.OnClickListener, View.OnTouchListener{
	private ScrollView scrollView;
	private FrameLayout frmLyt;
	private ImageView ivQR; 
	private ImageView ivBarCode;
    private TextView txtTitle;
    private EllipsizingTextView txtDescription;
    private TextView txtName;
    private TextView txtPromotion;
    private TextView txtCode;

    private WebService WS;
    
    /**
     * Raw module info as returned by the web service, keyed by string; it is replaced on every
     * task run and only read to build mMapCouponInfo.
     */
    private HashMap<String, HashMap<String,String>> mMap = new HashMap<String, HashMap<String,String>>();
    /**
     * Maps a 0-based display index to its coupon. Indexes run from 0 to size-1 with no gaps, and
     * both displayCoupons and the swipe bounds rely on that.
     */
    private HashMap<Integer, CouponInfo> mMapCouponInfo = new HashMap<Integer, CouponInfo>();
    
    private String AppModuleID;
    private String ModuleName;
    private String ShowCoupon;
    
    private LinearLayout lytDots;
    private LinearLayout lytRoot;
    private ImageView imgShare;
    
    private Theme theme;
    
    private Ads myAd;
    
    /**
     * Index of the coupon on screen. It is set by the task when ShowCoupon matches and changed by
     * swipes, which keep it within 0 to size-1.
     */
    private Integer position = 0;
    
    CouponInfo selectedCoupon;
    
    private ImageView imgHome;
    
    private DialogProgress progress;
    
    private Animation animRightLeftOut;
    private Animation animRightLeftIn;
    
    private Animation animLeftRightOut;
    private Animation animLeftRightIn;
    
    /**
     * Stays true until the first successful swipe, so ShowCoupon only picks the starting coupon.
     * Later runs keep the position the swipe chose.
     */
    private Boolean firstRun = true;
    
    /**
     * Swipe direction flags, set in onTouch and read and cleared in onPostExecute to choose the in
     * animation.
     */
    private Boolean animateLeft = false;
    private Boolean animateRight = false;

    @Override
    protected void onPause() {
    	// Dismisses the dialog so it is not left showing while the activity is paused.
    	if(progress != null && progress.isShown()){
            progress.dismiss();
        }
    	super.onPause();
    }	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//Force portrait mode!
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so this call stays at
		// the top.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		//Force portrait mode!
		 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		 setContentView(R.layout.coupon_view_2);
        
		 //Initialize controls.
        ivQR = (ImageView) this.findViewById(R.id.imgQR);
        ivBarCode = (ImageView) this.findViewById(R.id.imgBarCode);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        txtDescription = (EllipsizingTextView) this.findViewById(R.id.txtDescription);
        txtDescription.setMaxLines(4);
        txtName = (TextView) this.findViewById(R.id.txtName);
        txtPromotion = (TextView) this.findViewById(R.id.txtPromotion);
        txtCode = (TextView) this.findViewById(R.id.txtCode);
        
        animRightLeftOut = AnimationUtils.loadAnimation(this, R.anim.rightleftout);
        animRightLeftIn = AnimationUtils.loadAnimation(this, R.anim.rightleftin);
        
        animLeftRightOut = AnimationUtils.loadAnimation(this, R.anim.leftrightout);
        animLeftRightIn = AnimationUtils.loadAnimation(this, R.anim.leftrightin);
        
        //Bundle info = extras from button which called this screen.
        Bundle extras = this.getIntent().getExtras(); 
        // The launching intent must carry extras, because getExtras is used without a null check.
        // ShowCoupon may be absent, in which case position stays 0 and the first coupon is shown.
        AppModuleID = extras.getString("AppModuleID");				
        ModuleName = extras.getString("ModuleName");		
        ShowCoupon = extras.getString("ShowCoupon");

        //Get controls from XML for screen animation!
        frmLyt = (FrameLayout)  this.findViewById(R.id.frmCoupon);
        lytRoot = (LinearLayout) this.findViewById(R.id.lytRoot);
        //Set swipe listener.
        lytRoot.setOnTouchListener(this);
        // Kept hidden until onPostExecute has applied the theme, so the unstyled layout is never
        // seen.
        lytRoot.setVisibility(View.INVISIBLE);
        
        lytDots = (LinearLayout) this.findViewById(R.id.lytDots);
        
        //Set listeners.
        imgShare = (ImageView) this.findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        
        //Instantiate and add Ad control. 
        myAd = new Ads(lytRoot);
        
        //Get buttons and set listener.
        imgHome = (ImageView) this.findViewById(R.id.imgHome);
        imgHome.setOnClickListener(this);
        
        //Show progress dialog!
        progress = new DialogProgress(this);
        // Dismissed either in onPostExecute or in onPause, whichever comes first.
        progress.show();
	      
	    //Get web coupons.
        WS = new WebService();	
        new RunWebServiceTask().execute();     
	}
	
	/**
	 * Loads the coupons on a background thread, then updates the views on the main thread. The
	 * same task runs once from onCreate and again after every accepted swipe, so each page change
	 * downloads everything anew.
	 */
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		protected Boolean doInBackground(Void... params) {
			
	        Set entries;
	        Iterator it;
	        
	        //Start by getting styles.
	        theme = new Theme(findViewById(R.id.lytRoot));
	        theme.setPageTitle(ModuleName);
	        
	        //Show custom share holder.
	        theme.setShowShare(true);
	        
	        // A blocking network call, which is why it runs in doInBackground rather than on the
	        // main thread.
	        mMap = WS.getModuleInfo(WebService.ModuleName.COUPONS, AppModuleID);

	        //Build the coupon list, loading each coupon's images.
	        //Filled aside and swapped in whole, as a swipe meanwhile reads the current one.
	        HashMap<Integer, CouponInfo> coupons = new HashMap<Integer, CouponInfo>();
	        
	        
            entries = mMap.entrySet();
            it = entries.iterator();
            Integer idx = 0;
            
		    // Indexes follow the map's iteration order. For example, if the matching coupon is the
		    // third entry visited, idx is 2 and position becomes 2.
		    while(it.hasNext()) {
		        Map.Entry<String, HashMap<String,String>> entry = (Map.Entry) it.next();
		        String key = entry.getKey();
		        HashMap<String,String> val = entry.getValue();
		        
		        CouponInfo m = new CouponInfo();		        
		        m.CouponID = val.get("coupon_id");
		        m.Title = val.get("title");
		        m.Description = val.get("description");
		        m.QRImage = WS.getImage(val.get("QRImageFile"));
		        m.Name = val.get("couponText1");
		        m.Promotion = val.get("couponText2");
		        m.Code = val.get("couponText3");
		        m.Frequency = val.get("frequency");
		        m.BarCodeImage = WS.getImage(val.get("barcode_image"));
		        
		        //Was a coupon specified? If so, show it firstly.
		        if(firstRun && ShowCoupon != null && m.CouponID.equals(ShowCoupon)){
		        	position = idx;
		        }
		        
		        coupons.put(idx, m);
		        idx++;
		    }
		    mMapCouponInfo = coupons;
		    	    
	        return true;
	    }

	    protected void onPostExecute(Boolean result) {

	    	//Hide progress dialog!
	        if(progress != null && progress.isShown()){
                progress.dismiss();

	        }
	
	        // The frame was hidden by the swipe that started this run, so it is shown again before
	        // the in animation plays.
	        if(frmLyt.getVisibility() == View.INVISIBLE){
		        frmLyt.setVisibility(View.VISIBLE);
	        }
	        // animateRight means the user swiped toward the previous coupon, so the new one slides
	        // in from the left.
	        if(animateRight){
	        	frmLyt.startAnimation(animLeftRightIn);
	        }else if(animateLeft){
	        	frmLyt.startAnimation(animRightLeftIn);
	        }
	        
	        Log.d("EllaVex", "Coupon Count: " +mMapCouponInfo.size());
             
             // With an empty list there is no index to display, so the frame stays hidden and only
             // the toast appears.
             if(mMapCouponInfo.size() > 0){
            	 //Display coupons.
            	 displayCoupons(position);
             }else{
            	//Hide layout and show message!
         	    frmLyt.setVisibility(View.INVISIBLE);
         	    //Show toast.
                Context context = getApplicationContext(); 
                CharSequence text = "No coupons found, please check back later.";
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
             }

	        
             // Clears both flags so the next run animates only if a new swipe sets one again.
             animateLeft =animateRight = false;
             
		    //Finally, apply theme.
		    theme.applyTheme();

		    //Show root layout.
		    lytRoot.setVisibility(View.VISIBLE);
		    
		    super.onPostExecute(result);
	    }

	}	
	
	private void displayCoupons(int position){
        // The get result replaces the new object at once. get returns null for an index that is
        // not a key, so callers must pass a value from 0 to size-1.
        CouponInfo selectedCoupon = new CouponInfo();         
        selectedCoupon = mMapCouponInfo.get(position);

        // Coupons without a barcode image hide the barcode view; INVISIBLE keeps its space in the
        // layout.
        if(selectedCoupon.BarCodeImage != null ){                		
    		ivBarCode.setImageDrawable(selectedCoupon.BarCodeImage);        		
    		ivBarCode.setVisibility(View.VISIBLE);
        }else{
        	ivBarCode.setVisibility(View.INVISIBLE);
        }
        ivQR.setImageDrawable(selectedCoupon.QRImage);
        txtTitle.setText(selectedCoupon.Title);
        txtDescription.setText(selectedCoupon.Description);
        
        txtName.setText(selectedCoupon.Name);
        txtPromotion.setText(selectedCoupon.Promotion);
        txtCode.setText(selectedCoupon.Code);
        
        
        // Rebuilds one dot per coupon and marks the current one. For example, with 3 coupons at
        // position 1 the row is unselected, selected, unselected.
        lytDots.removeAllViews();
        
        for(int i = 0; i < mMapCouponInfo.size(); i++){
	        ImageView iv = new ImageView(this);
	        if(position == i){
	        	iv.setImageResource(R.drawable.dot);
	        }else{
	            iv.setImageResource(R.drawable.unselected_dot);
	        }
	        lytDots.addView(iv);
        }
	}
	
	//Define touch and swipe events!
	private int MIN_DISTANCE = 100;
    private float downX = 0, downY = 0, upX = 0, upY = 0;
    
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){
	        case MotionEvent.ACTION_DOWN: {
	            downX = event.getX();
	            downY = event.getY();
	            // Returning true on ACTION_DOWN is what makes the view go on receiving the
	            // matching ACTION_UP.
	            super.onTouch(v,event);
	            return true;
	        }
	        case MotionEvent.ACTION_UP: {
	            upX = event.getX();
	            upY = event.getY();

	            // Positive deltaX means the finger moved left. For example, down at 300 and up at
	            // 150 gives 150, which is above 100 and selects the next coupon.
	            float deltaX = downX - upX;
	            float deltaY = downY - upY;


	            // swipe horizontal?
	            if(Math.abs(deltaX) > MIN_DISTANCE) {
	                // left or right
	                if(deltaX < 0) { 
	                	//Move to the previous coupon.
	                	position--;
		                // Already at the first coupon, so the index is restored to 0 and no reload
		                // or animation happens.
		                if(position < 0){
		                	position = 0;
		                }else{
		                	//Animate.
		                	frmLyt.startAnimation(animLeftRightOut);
		                	//Hide frame layout for now.
		                	frmLyt.setVisibility(View.INVISIBLE);
		                	animateRight = true;
		                	firstRun = false;
		                	//Fetch info!
		                	new RunWebServiceTask().execute();	
		                }
	                	return true; 
	                }
	                if(deltaX > 0) {
	                	//Move to the next coupon.
	                	position++;	                	
	                	// Already at the last coupon, so the index is restored to size-1 and
	                	// nothing reloads. With 4 coupons, position 4 falls back to 3.
	                	if(position > mMapCouponInfo.size() - 1){
	                		position = mMapCouponInfo.size() -1;
	                	}else{
		                	//Animate.
		                	frmLyt.startAnimation(animRightLeftOut);
		                	//Hide frame layout for now.
		                	frmLyt.setVisibility(View.INVISIBLE);
		                	animateLeft = true;
		                	firstRun = false;
		                	//Fetch info!
		                	new RunWebServiceTask().execute();	
	                	}

	                	return true;
	                }
	            }
	            else {   	 

	                // swipe vertical?
	                if(Math.abs(deltaY) > MIN_DISTANCE){
	                    // top or down
	                    if(deltaY < 0) { 
	                        return true; 
	                    }
	                    if(deltaY > 0) {
	                        return true;
	                    }
	                }

	            }
	            // Taps and short moves on ACTION_UP are consumed too.
	            return true;
	        }   
	    }
	    // Other actions, such as move and cancel, are reported as not handled.
	    return false;
	}
	@Override
	public void onClick(View v) {
	    switch(v.getId())
	    {
	    	case R.id.imgHome:
	    		//Finish the activity so it will take us to the previous screen!
	    		finish();   
	    		break;
	    	case R.id.imgShare:
	    		String sTitle = "EllaVex Coupon";
	    		String sMessage="";
	    		// Builds the share link from the theme's base URL and the module id, for example
	    		// base + "/" + AppModuleID + "/". The theme is created in the background task.
	    		String sURL = this.theme.getShareURL() + "/" + AppModuleID + "/";
	    		this.shareModule(sTitle,sMessage,sURL);
	    	break;				
	   }
	}
	/**
	 * Display data for one coupon. Its strings default to empty, and a null BarCodeImage makes
	 * displayCoupons hide the barcode view.
	 */
	private class CouponInfo {
		public String CouponID = "";
		public String Title = "";
		public String Description = "";
		public Drawable QRImage = null;
		public String Frequency = "";
		
		public String Name = "";
		public String Promotion = "";
		public String Code = "";
		
		public Drawable BarCodeImage = null;
    }
		
}

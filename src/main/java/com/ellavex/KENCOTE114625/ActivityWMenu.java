/*
 * Base activity that gives subclasses an options menu (open a create page, show an about dialog,
 * exit) and a share dialog. A subclass calls shareModule with a title, text and link, which reads
 * header, footer and subject strings from a Theme built on its lytRoot view and then opens the
 * dialog. The dialog's six icons route through onTouch and processShare to one share target each.
 * Facebook posting restores a saved session, signs in and retries through the login listener when
 * the session is not valid, then posts asynchronously behind a progress dialog.
 */
package com.ellavex.KENCOTE114625;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.Activities.WebViewActivity;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseRequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionStore;

public class ActivityWMenu extends Activity implements View.OnTouchListener{

	/**
	 * Set to this activity in onCreate; the Facebook error listener uses it to show its toast.
	 */
	private Context mContext;

	private static final String[] PERMISSIONS =
		new String[] {"publish_stream"};

	/**
	 * Upper bound for the text built in postToTwitter, footer included.
	 */
	private static final int TWITTER_LENGTH = 140;

	private static final String FB_APP_ID = "YOUR_FACEBOOK_APP_ID"; 
	private DialogProgress progress;
	private Facebook mFacebook;
	/**
	 * Holds the about or share dialog, whichever was opened last; the dismiss handlers and
	 * onConfigurationChanged act on whatever it currently refers to.
	 */
	private Dialog dialog=null;
	private String ShareTitle="";
	private String ShareText="";
	private String ShareLink="";
	private Theme theme;

	/**
	 * Filled from the Theme in shareModule; until then every share target would use empty strings.
	 */
	private String SHARE_SUBJECT = "";
	private String HEADER = "";
	private String FOOTER = "";


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes any open about or share dialog on each configuration change; the null check
		// covers the case where neither has been opened yet.
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		super.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the three menu items are handled here and return true; other ids return the
		// superclass result.
		boolean rtrn = true;
		switch (item.getItemId()) {
		case R.id.itemCreate:
			create();
			break;
		case R.id.itemAbout:
			about();
			break;
		case R.id.itemExit:
			finish();
			break;
		default:
			rtrn = super.onOptionsItemSelected(item);
		}
		return rtrn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this runs first;
		// progress is built here so postToFacebook can show it later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		progress =new DialogProgress(mContext);
		super.onCreate(savedInstanceState);
	}

	private void create() {
		// Opens the CreateURL string resource with ACTION_VIEW, letting the system pick the app
		// that handles it.
		Intent myIntent = new Intent(
				  Intent.ACTION_VIEW, 
				  Uri.parse(getString(R.string.CreateURL))
				  );
		startActivity(myIntent);
	}

	private void about() {
		dialog = new Dialog(this);
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.about_view, null);


		TextView txtAppName = (TextView)v.findViewById(R.id.txtAppName); 
		txtAppName.setText(getString(R.string.AppName));

		FrameLayout frmAbout = (FrameLayout)v.findViewById(R.id.frmAbout);
		// Any touch on the about frame dismisses the dialog; returning false leaves the event
		// unconsumed.
		frmAbout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				dialog.dismiss();
				return false;
			}
		});
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Needs lytRoot in the current content view, so a subclass must call setContentView before
	 * sharing. The stored values and theme strings stay in fields and are read later by whichever
	 * target the user taps.
	 */
	public void shareModule(String shareTitle, String shareText, String shareLink){
		ShareTitle=shareTitle;
		ShareText=shareText;
		ShareLink=shareLink;

		theme = new Theme(findViewById(R.id.lytRoot));
		SHARE_SUBJECT = theme.getShareSubject();
		HEADER = theme.getShareHeader();
		FOOTER = theme.getShareFooter();

		shareDialog();
	}

	/**
	 * Maps each of the six share icons to one target; an id not listed here does nothing.
	 */
	public void processShare(View v) {
		switch (v.getId()) {
			case R.id.imgS1:
				postToFacebook();
				break;
			case R.id.imgS2:
				postToTwitter();
				break;			
			case R.id.imgS3:
				useDefaultDeviceShare();
				break;
			case R.id.imgS4:
				postToMySpace() ;
				break;
			case R.id.imgS5:
				sendSMS();
				break;
			case R.id.imgS6:
				sendEmail() ;
				break;
		}
	}
	
	private void sendSMS() {

		// The SMS body carries only header, link and footer, not the share text.
		Intent intent = new Intent(
		        Intent.ACTION_VIEW,         
		        Uri.parse("sms:"));
		intent.putExtra("sms_body",  HEADER+ShareLink+FOOTER); 
		startActivity(intent);
		
	}


	private void sendEmail() {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
		// Email is the only target whose body includes ShareText, placed after the header and
		// followed by a blank line before the link.
		String LinkText=HEADER + ShareText +"\n\n"+	ShareLink+FOOTER;
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, LinkText);
		startActivity(emailIntent);		
	}
	
	private void postToTwitter() {
		String tweet;
		tweet = HEADER + ShareLink;
		 
		// Example: with a 20-character footer the limit is 120, so a 130-character header plus
		// link is cut to 120 and the footer brings it to exactly 140.
		if (tweet.length() > TWITTER_LENGTH-FOOTER.length()) {
				tweet = tweet.substring(0, TWITTER_LENGTH-FOOTER.length());
		}
		
		tweet = tweet + FOOTER;
		 
		Bundle b = new Bundle();
		Intent intent = new Intent(this, WebViewActivity.class);
		// The tweet is URL-encoded and loaded as a status query inside WebViewActivity.
		b.putString("loadURL", "http://twitter.com/?status=" + Uri.encode(tweet));
		intent.putExtras(b);
		startActivity(intent);
		 
}
	
	private void useDefaultDeviceShare() {
		// Sends header, link and footer as EXTRA_TEXT; createChooser shows the list of matching
		// apps each time instead of using a saved default.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/html");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, HEADER + ShareLink+FOOTER);
		startActivity(Intent.createChooser(sharingIntent,"Share with friends..."));
	}

	private void postToGooglePlus() {
		String GooglePlusURL = "http://dev.appmaker.example/Admin/Scripts/GooglePlus/plus_one.php";

		// Each value is URL-encoded into its own query parameter, with the header as title and the
		// footer as description.
		String url = "?url=" + Uri.encode(ShareLink);   //url
		String title = "&title=" + Uri.encode(HEADER);  //caption
		String description = "&description=" + Uri.encode(FOOTER);  //description

		GooglePlusURL = GooglePlusURL + url + title + description;
		 
		Bundle b = new Bundle();
				 
		Intent intent = new Intent(this, WebViewActivity.class);
		b.putString("loadURL", GooglePlusURL);
		intent.putExtras(b);
		startActivity(intent);
		 
	}

	private void postToMySpace() {
		String MySpaceURL = "http://www.myspace.com/Modules/PostTo/Pages/";

		// Same pattern as the other web targets, with parameters u, l, t and c, where l is fixed
		// at 1.
		String url = "?u=" + Uri.encode(ShareLink); //url
		String title = "&t=" + Uri.encode(HEADER);    //title
		String summary = "&c=" + Uri.encode(FOOTER);    //summary
		String l = "&l=1";

		MySpaceURL = MySpaceURL + url + l +  title  + summary;
		 
		Bundle b = new Bundle();
		Intent intent = new Intent(this, WebViewActivity.class);
		b.putString("loadURL", MySpaceURL);
		intent.putExtras(b);
		startActivity(intent);		 
	}


	private void postToFacebook() {

		// A new Facebook object is built on each call and its session loaded from SessionStore, so
		// a session saved by the login listener is picked up on the retry.
		mFacebook = new Facebook(FB_APP_ID);
		SessionStore.restore(mFacebook, this);

		if (!mFacebook.isSessionValid()) {
			// the login listener posts again once the user is signed in
			connectFacebook(true);
			return;
		}

		// The progress dialog stays up until WallPostListener gets a result.
		progress.setText("Posting to facebook...");
		progress.show();
		AsyncFacebookRunner mAsyncFbRunner = new AsyncFacebookRunner(mFacebook);
		Bundle params = new Bundle();
		params.putString("message", HEADER + ShareLink +FOOTER);
		params.putString("name", "appmaker.example");
		params.putString("link", ShareLink);
		
		
		// Posts to the user's feed asynchronously; the message holds header, link and footer,
		// while the link is also sent as its own parameter.
		mAsyncFbRunner.request("me/feed", params, "POST", new WallPostListener(), null);

	}

	protected void shareDialog() {

		// custom dialog
		dialog = new Dialog(this);
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.share_dialog_view, null); 

		ImageView imgS1 = (ImageView) v.findViewById(R.id.imgS1);
		// Each icon uses this activity's onTouch, which forwards to processShare.
		imgS1.setOnTouchListener(this);
		ImageView imgS2 = (ImageView)  v.findViewById(R.id.imgS2);
		imgS2.setOnTouchListener(this);
		ImageView imgS3 = (ImageView) v.findViewById(R.id.imgS3);
		imgS3.setOnTouchListener(this);
		ImageView imgS4 = (ImageView) v.findViewById(R.id.imgS4);
		imgS4.setOnTouchListener(this);
		ImageView imgS5 = (ImageView) v.findViewById(R.id.imgS5);
		imgS5.setOnTouchListener(this);
		ImageView imgS6 = (ImageView) v.findViewById(R.id.imgS6);
		imgS6.setOnTouchListener(this);

		ImageView imgShareTitle = (ImageView) v.findViewById(R.id.imgShareTitle);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_bg);  

		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);  
		// Repeats share_bg horizontally across the title image; the null vertical mode leaves it
		// untiled in that direction.
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, null); 
		imgShareTitle.setBackgroundDrawable(bitmapDrawable);

		Button btnClose =(Button)v.findViewById(R.id.btnClose);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(v);
		dialog.show();
	}



	/*-----------------------------------
	 *  FACEBOOK CALLBACKS
	 *-----------------------------------*/

	private final class FbLoginDialogListener implements Facebook.DialogListener {
		/**
		 * When true, a completed login calls postToFacebook again so the share the user asked for
		 * goes through.
		 */
		private boolean retryPostToFacebook = false;
		public FbLoginDialogListener(boolean retryPost) {
			this.retryPostToFacebook = retryPost;
		}

		public void onComplete(Bundle values) {
			Log.d("Appmaker", "Facebook Login (Complete)");
			// The session is saved before the retry so that postToFacebook restores a valid one
			// and posts instead of asking to log in again.
			SessionStore.save(mFacebook, getApplicationContext());
			if (this.retryPostToFacebook) {
				postToFacebook();
			}
		}

		public void onFacebookError(FacebookError e) {
			Log.d("Appmaker", "Facebook Login (Error) " + e.getMessage());
		}

		public void onError(DialogError e) {
		}

		public void onCancel() {
			Log.d("Appmaker", "Facebook Login (Cancel)");
		}
	}


	private final class WallPostListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			// Closes the progress dialog shown by postToFacebook.
			progress.dismiss();
		}

		@Override
		public void onFacebookError(final FacebookError e, final Object state) {
			super.onFacebookError(e, state);
			// The dismiss and the error toast are posted to the UI thread with runOnUiThread.
			runOnUiThread(new Runnable() {
				public void run() {
					progress.dismiss();
					Toast.makeText(mContext, "Posting to facebook failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	protected void connectFacebook(boolean retryPost) {
		// Relies on mFacebook already being set, which postToFacebook does before calling here;
		// the login dialog asks for the publish_stream permission.
		mFacebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
				new FbLoginDialogListener(retryPost));
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.imgS1:
		case R.id.imgS2:
		case R.id.imgS3:
		case R.id.imgS4:
		case R.id.imgS5:
		case R.id.imgS6:
			processShare(v);
			break;
		}
		// Returning false leaves the touch event unconsumed, so other handlers on the icon still
		// receive it.
		return false;
	}


}

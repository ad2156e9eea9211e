/*
 * Lets the user choose which app's content to load. In the default mode it shows an app ID field,
 * prefilled from the AppID string resource or a saved preference, and Continue saves it, clears
 * the web service cache when the ID changed or the checkbox is ticked, then starts
 * LauncherActivity. With AppsPreview set, it instead shows username and password fields, fetches
 * the user's apps on a background task and opens UserAppsActivity with the credentials. init runs
 * on create and again on each resume, so views and preferences are reread every time.
 */
package com.ellavex.KENCOTE114625;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.Activities.UserAppsActivity;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Preferences;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.HashMap;

public class AppIDActivity extends ActivityWMenu implements View.OnClickListener{


	private EditText editAppID;
	private EditText editUsername;
	private EditText editPassword;

	private Button btnContinue;
	private CheckBox chkClearCache;

	/**
	 * Separate from the parent's private mContext; the task uses it to start UserAppsActivity.
	 */
	private Context mContext;

	private WebService WS;
	
	private String AppID="";
	private String Username="";
	private String Password="";
	private String ErrorMessage="";

	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	private HashMap<String, String> mMapEntry= new HashMap<String, String>() ;

	private Preferences mPref;
	private DialogProgress progress;

	private boolean AppsPreview=false;  //true: sign in and pick from the user's apps; false: enter an app ID

	@Override
	protected void onResume() {
		// Rereading here resets AppID, the baseline that onClick compares against, to the most
		// recently saved value.
		init();
		super.onResume();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait is requested again after each configuration change; the superclass call first
		// closes any open about or share dialog.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Set portrait mode
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Set portrait mode
		setContentView(R.layout.dialog_appid);
		mContext = this;

		init();
	}

	private void init() {
		editAppID = (EditText)findViewById(R.id.editAppID);
		editUsername = (EditText)findViewById(R.id.editUsername);
		editPassword = (EditText)findViewById(R.id.editPassword);
		
		btnContinue = (Button) findViewById(R.id.btnContinue);
		chkClearCache = (CheckBox) findViewById(R.id.chkClearCache);
		
		// The resource value is the default; a non-empty saved app ID replaces it below.
		AppID= getString(R.string.AppID);
	
		mPref = new Preferences();
	  
		if(AppsPreview){
			editAppID.setVisibility(View.GONE);
			chkClearCache.setVisibility(View.GONE);
			Username = mPref.getUsername();
			if(!(Username == null) && !Username.equals("")){
				editUsername.setText(Username);
			}

		}else{
			editUsername.setVisibility(View.GONE);
			editPassword.setVisibility(View.GONE);

			if(!mPref.getAppID().equals(""))
			{
				AppID = mPref.getAppID(); 
			}

			editAppID.setText(AppID);
		}
		
		btnContinue.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnContinue:

			if(!AppsPreview)
			{
				// The typed ID is saved before the comparison, while AppID still holds the value
				// shown when init last ran.
				mPref.setAppID(editAppID.getText().toString());
				mPref.savePreferences();

				// Example: if init loaded 123 and the user types 456, the cache is cleared;
				// leaving 123 clears it only when the checkbox is ticked.
				if(!AppID.equals(editAppID.getText().toString()) || chkClearCache.isChecked())
				{
					WS = new WebService();
					WS.clearCache();
				}
				
				Intent intent = new Intent(this, LauncherActivity.class);
				startActivity(intent);
			}else{

				// Only the username is persisted; the password is kept in a field for the task and
				// the next screen.
				mPref.setUsername(editUsername.getText().toString());
				mPref.savePreferences();

				Username = editUsername.getText().toString();
				Password = editPassword.getText().toString();

				progress = new DialogProgress(this);
				progress.show();

				WS = new WebService();
				new RunWebServiceTask().execute();
				
			}

			break;
		}


		
	}

	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b=false;
			mMap=WS.getUserApps(Username, Password);
			// An empty result means no apps; otherwise entry "0" decides, where a Status of FAIL
			// supplies its Error text and any other or missing status counts as success.
			if (mMap.size()==0) {
				ErrorMessage = "No Apps Found";
				b=false;
			}else{

				mMapEntry=mMap.get("0");

				String Status= mMapEntry.get("Status");
				if (Status!=null && Status.equals("FAIL"))
				{
					ErrorMessage = mMapEntry.get("Error");
					b=false;
				}else{
					b=true;
				}
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// Runs on the UI thread, so the progress dialog can be closed and the next screen
			// started here.
			progress.dismiss();

			if(!result){
				Toast toast = Toast.makeText(getApplicationContext(), "Errro: "+ ErrorMessage, Toast.LENGTH_LONG);
				toast.show();
			}else{
				Intent intent = new Intent(mContext, UserAppsActivity.class);
				Bundle b = new Bundle();
				// UserAppsActivity receives the username and password as extras.
				b.putString("Username", Username);
				b.putString("Password", Password);
				intent.putExtras(b);
				startActivity(intent);
			}

			super.onPostExecute(result);
		}


	}

}

/*
 * Shows one contact record fetched from a web service for the module named in the launching
 * intent. It also lets the user map, call, email, open the website, share the record or save it to
 * the device's contacts. onCreate keeps the root layout hidden, routes the buttons and text rows
 * to this activity's onClick, shows a progress dialog and starts RunWebServiceTask. The task's
 * background step fills the string fields from the first returned row; onPostExecute then copies
 * them into the views, hides empty sections, applies the theme and animates the visible rows in.
 * Those string fields are the shared state that onClick, addContact and the share text all read.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own click listener, so one switch in onClick handles every registered view
 * by its id.
 */
public class ContactActivity extends ActivityWMenu implements View.OnClickListener {
	
	/**
	 * Menu item id that onOptionsItemSelected matches to run addContact; onPrepareOptionsMenu adds
	 * the item with this id.
	 */
	private static final int CONTACT_MENU_ID = Menu.FIRST+2;
	private LinearLayout lytRoot;
	private DialogProgress progress;
	private LinearLayout lytAddress;
	private LinearLayout lytPhone;
	private LinearLayout lytEmail;
	private LinearLayout lytWebsite;
	private TextView txtAddressHeader;
	private TextView txtPhoneHeader;
	private TextView txtEmailHeader;
	private TextView txtWebsiteHeader;
	private ImageView imgHome;
	private ImageView imgShare;
	private TextView txtContactName;
	private TextView txtAddress1;
	private TextView txtAddress2;
	private TextView txtAddress3;
	private TextView txtCityState;
	private TextView txtZip;
	private TextView txtCountry;
	private TextView txtPhone;
	private TextView txtEmail;
	private TextView txtWeb;
	private TextView txtFillerContactName;
	private TextView txtFillerAddress1;
	private TextView txtFillerAddress2;
	private TextView txtFillerAddress3;
	private TextView txtFillerCityState;
	private TextView txtFillerZip;
	/**
	 * These start as empty strings, so anything that reads them before the task finishes sees an
	 * empty value and not null.
	 */
	private String ContactName = "";
	private String Address1 = "";
	private String Address2 = "";
	private String Address3 = "";
	private String City = "";
	private String State = "";
	private String Zip = "";
	private String Country = "";
	private String PhoneNumber = "";
	private String Email = "";
	private String WebURL = "";
	/**
	 * Rows returned by the web service, keyed by row index as a string; only the row under "0" is
	 * read.
	 */
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String,String>>();
	private HashMap<String, String> mMapEntry = new HashMap<String, String>();
	private WebService WS;
	private Theme theme;
	private Context mContext;
	private Ads myAd;
	/**
	 * Read from the intent extras; used both as the web service query key and as the last path
	 * part of the share URL.
	 */
	private String AppModuleID = "";
	private String ModuleName = "";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before setContentView, so this call comes first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_view);
		mContext = this;
		
		// The launching intent must carry extras holding AppModuleID and ModuleName.
		Bundle b = getIntent().getExtras();
		AppModuleID = b.getString("AppModuleID");
		ModuleName = b.getString("ModuleName");
		
		lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
		// The root stays invisible until onPostExecute has filled, themed and shown it, so the
		// user never sees the layout's placeholder content.
		lytRoot.setVisibility(View.INVISIBLE);
		myAd = new Ads(lytRoot);
		lytAddress = (LinearLayout) findViewById(R.id.lytAddress);
		lytPhone	= (LinearLayout) findViewById(R.id.lytPhone);
		lytEmail	= (LinearLayout) findViewById(R.id.lytEmail);
		lytWebsite	= (LinearLayout) findViewById(R.id.lytWebsite);
		txtAddressHeader = (TextView) findViewById(R.id.txtAddressHeader);
		txtPhoneHeader = (TextView) findViewById(R.id.txtPhoneHeader);
		txtEmailHeader = (TextView) findViewById(R.id.txtEmailHeader);
		txtWebsiteHeader = (TextView) findViewById(R.id.txtWebsiteHeader);
		txtFillerContactName = (TextView) findViewById(R.id.txtFillerContactName);
		txtFillerAddress1 = (TextView) findViewById(R.id.txtFillerAddress1);
		txtFillerAddress2 = (TextView) findViewById(R.id.txtFillerAddress2);
		txtFillerAddress3 = (TextView) findViewById(R.id.txtFillerAddress3);
		txtFillerCityState = (TextView) findViewById(R.id.txtFillerCityState);
		txtFillerZip = (TextView) findViewById(R.id.txtFillerZip);
		
		View mapButton = findViewById(R.id.btnMap);
		mapButton.setOnClickListener(this);
		View callButton = findViewById(R.id.btnCall);
		callButton.setOnClickListener(this);
		View emailButton = findViewById(R.id.btnEmail);
		emailButton.setOnClickListener(this);
		View webButton = findViewById(R.id.btnWeb);
		webButton.setOnClickListener(this);
		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);
		txtContactName = (TextView) findViewById(R.id.txtContactName);
		txtContactName.setOnClickListener(this);
		txtAddress1 = (TextView) findViewById(R.id.txtAddress1);
		txtAddress1.setOnClickListener(this);
		txtAddress2 = (TextView) findViewById(R.id.txtAddress2);
		txtAddress2.setOnClickListener(this);
		txtAddress3 = (TextView) findViewById(R.id.txtAddress3);
		txtAddress3.setOnClickListener(this);
		txtCityState = (TextView) findViewById(R.id.txtCityState);
		txtCityState.setOnClickListener(this);
		txtZip = (TextView) findViewById(R.id.txtZip);
		txtZip.setOnClickListener(this);
		txtCountry = (TextView) findViewById(R.id.txtCountry);
		txtCountry.setOnClickListener(this);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtPhone.setOnClickListener(this);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtEmail.setOnClickListener(this);
		txtWeb = (TextView) findViewById(R.id.txtWeb);
		txtWeb.setOnClickListener(this);
		// Shown until the web service task ends; onPostExecute dismisses it first.
		progress = new DialogProgress(this);
		progress.show();
		
		WS = new WebService();
		new RunWebServiceTask().execute();		
	}

	/**
	 * Saves the fetched contact to the device as one batch of inserts, unless a contact whose
	 * display name contains the app name already exists. The first operation creates the raw
	 * contact and each later data row points back to it, so the list order matters.
	 */
	private void addContact()
	{
		ContentResolver cr = getContentResolver();
		//check to see if this contact already exists on this device
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		String existName = "";
		String appName = getString(R.string.AppName);
		if (cur.getCount() > 0) {
		    while (cur.moveToNext()) {
		        existName = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		        if (existName.contains(appName))
		        {
		        	Toast.makeText(this, "Contact ["+appName+"] already exists on device.", Toast.LENGTH_LONG).show();
		        	// The cursor is closed on the early return as well as after the loop.
		        	cur.close();
		        	return;
		        }
		    }
		}
		cur.close();
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Operation 0 inserts a raw contact with null account type and name, which makes it a
		// local contact not tied to a sync account. Every withValueBackReference(..., 0) below
		// resolves to the id this insert produces, so it must stay first in the list.
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
			.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());
		/* name */
		ops.add(ContentProviderOperation.newInsert(
					ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, appName)
					.build());
		// Only Address1 decides whether a postal row is written, and only Address1 is stored as
		// the street; Address2 and Address3 are not saved.
		if (!Address1.equals(""))
		{
			/* address */
			ops.add(ContentProviderOperation.newInsert(
						ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, Address1)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, City)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, State)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, Zip)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, Country)
						.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER)
						.build());
		}
		// Phone, email and website rows are each added only when their field is non-empty, so the
		// batch holds between two and six operations.
		if (!PhoneNumber.equals(""))
		{
			/* number */
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
			            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
			            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, PhoneNumber)
			            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MAIN)
			            .build());
		}
		if (!Email.equals(""))
		{
			/* email */
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,0)
						.withValue(ContactsContract.CommonDataKinds.Email.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, Email)
						.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
						.build());
		}
		if (!WebURL.equals(""))
		{
			/* url */
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Website.RAW_CONTACT_ID,0)
						.withValue(ContactsContract.CommonDataKinds.Website.MIMETYPE,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Website.URL, WebURL)
						.withValue(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOMEPAGE)
						.build());
		}
		// All operations are applied together under the contacts authority; either checked
		// exception only logs and shows a failure toast.
		try {
			cr.applyBatch(ContactsContract.AUTHORITY, ops);
			Toast.makeText(this, "Contact ["+appName+"] added to device.", Toast.LENGTH_LONG).show();
		} catch (RemoteException e) {
			e.printStackTrace();
			Toast.makeText(this, "Contact ["+appName+"] could not be added.", Toast.LENGTH_LONG).show();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			Toast.makeText(this, "Contact ["+appName+"] could not be added.", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true when this activity handled the item; any other id is passed to the
		// superclass.
		boolean rv = false;
		switch (item.getItemId())
		{
		case CONTACT_MENU_ID:
			addContact();
			rv = true;
			break;
		default:
			rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The item is added only when the menu holds exactly three items. Android calls this
		// before each display of the menu; after the first add the size is 4, so the entry is not
		// added again.
		int count = menu.size();
		if (count == 3)
		{
			menu.add(Menu.NONE, CONTACT_MENU_ID, Menu.NONE, "Add To Contacts").setIcon(R.drawable.addcontacts);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
			theme.setShowShare(true);
			mMap = WS.getModuleInfo(WebService.ModuleName.CONTACT_PAGE, AppModuleID);
			if (mMap.size() > 0)
			{
				// Only the first row is used; any further rows in the map are ignored.
				mMapEntry = mMap.get("0");
				ContactName = mMapEntry.get("ContactName");
				Address1 = mMapEntry.get("AddressLine1");
				Address2 = mMapEntry.get("AddressLine2");
				Address3 = mMapEntry.get("AddressLine3");
				City = mMapEntry.get("City");
				State = mMapEntry.get("State");
				Zip = mMapEntry.get("ZipCode");
				Country = mMapEntry.get("Country");
				PhoneNumber = mMapEntry.get("Phone");
				Email = mMapEntry.get("Email");
				WebURL = mMapEntry.get("Website");
				// A value of the text "null" becomes an empty string here, but only for the second
				// and third address lines. onPostExecute checks ContactName for "null" separately.
				if (Address2.equals("null"))
					Address2 = "";
				if (Address3.equals("null"))
					Address3 = "";
				success = true;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Dismissed before any view work, whatever the result.
			progress.dismiss();
			int animID_lri = R.anim.leftrightin;
			int animID_rli = R.anim.rightleftin;
			Animation anim = null;
			AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
			
			// Each data row gets its text plus the theme's content panel background and text
			// colors.
			txtContactName.setText(ContactName);
			txtContactName.setBackgroundColor(theme.getContentPanelColor());
			txtContactName.setTextColor(theme.getTextColor());
			
			txtAddress1.setText(Address1);
			txtAddress1.setBackgroundColor(theme.getContentPanelColor());
			txtAddress1.setTextColor(theme.getTextColor());

			txtAddress2.setText(Address2);
			txtAddress2.setBackgroundColor(theme.getContentPanelColor());
			txtAddress2.setTextColor(theme.getTextColor());

			txtAddress3.setText(Address3);
			txtAddress3.setBackgroundColor(theme.getContentPanelColor());
			txtAddress3.setTextColor(theme.getTextColor());

			// City and State are joined with ", ", for example "Springfield" and "IL" give
			// "Springfield, IL"; when both are empty the row shows just ", ".
			txtCityState.setText(City + ", " + State);
			txtCityState.setBackgroundColor(theme.getContentPanelColor());
			txtCityState.setTextColor(theme.getTextColor());

			txtZip.setText(Zip);
			txtZip.setBackgroundColor(theme.getContentPanelColor());
			txtZip.setTextColor(theme.getTextColor());

			txtCountry.setText(Country);
			txtCountry.setBackgroundColor(theme.getContentPanelColor());
			txtCountry.setTextColor(theme.getTextColor());

			txtPhone.setText(PhoneNumber);
			txtPhone.setBackgroundColor(theme.getContentPanelColor());
			txtPhone.setTextColor(theme.getTextColor());

			txtEmail.setText(Email);
			txtEmail.setBackgroundColor(theme.getContentPanelColor());
			txtEmail.setTextColor(theme.getTextColor());

			txtWeb.setText(WebURL);
			txtWeb.setBackgroundColor(theme.getContentPanelColor());
			txtWeb.setTextColor(theme.getTextColor());
			
			// Section headers use the title colors instead of the content colors.
			txtAddressHeader.setBackgroundColor(theme.getTitlePanelColor());
			txtAddressHeader.setTextColor(theme.getTitleTextColor());
			txtPhoneHeader.setBackgroundColor(theme.getTitlePanelColor());
			txtPhoneHeader.setTextColor(theme.getTitleTextColor());
			txtEmailHeader.setBackgroundColor(theme.getTitlePanelColor());
			txtEmailHeader.setTextColor(theme.getTitleTextColor());
			txtWebsiteHeader.setBackgroundColor(theme.getTitlePanelColor());
			txtWebsiteHeader.setTextColor(theme.getTitleTextColor());
			
			if (ContactName == null || ContactName.equals("") ||
					ContactName.equals("null"))
			{
				txtContactName.setVisibility(View.GONE);
				txtFillerContactName.setVisibility(View.GONE);
			}
			if (Address2 == null || Address2.equals("") ||
					Address2.equals("null"))
			{
				txtAddress2.setVisibility(View.GONE);
				txtFillerAddress2.setVisibility(View.GONE);
			}
			if (Address3 == null || Address3.equals("") ||
					Address3.equals("null"))
			{
				txtAddress3.setVisibility(View.GONE);
				txtFillerAddress3.setVisibility(View.GONE);
			}
			if (Address1 == null || Address1.equals("") )
			{
				lytAddress.setVisibility(View.GONE);
				txtAddressHeader.setVisibility(View.GONE);
			}
			if (PhoneNumber == null || PhoneNumber.equals("") )
			{
				lytPhone.setVisibility(View.GONE);
				txtPhoneHeader.setVisibility(View.GONE);
			}
			if (Email == null || Email.equals("") )
			{
				lytEmail.setVisibility(View.GONE);
				txtEmailHeader.setVisibility(View.GONE);
			}
			if (WebURL == null || WebURL.equals("") )
			{
				lytWebsite.setVisibility(View.GONE);
				txtWebsiteHeader.setVisibility(View.GONE);
			}
			// The theme is applied after all colors and visibilities are set and before the root
			// becomes visible.
			theme.applyTheme();
			lytRoot.setVisibility(View.VISIBLE);
			if (txtContactName.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(600);
				txtContactName.startAnimation(anim);
			}
			if (txtAddress1.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(700);
				txtAddress1.startAnimation(anim);
			}
			if (txtAddress2.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(800);
				txtAddress2.startAnimation(anim);
			}
			if (txtAddress3.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(800);
				txtAddress3.startAnimation(anim);
			}
			if (txtCityState.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(900);
				txtCityState.startAnimation(anim);
			}
			if (txtZip.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(1000);
				txtZip.startAnimation(anim);
			}
			if (txtCountry.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_lri);
				anim.setDuration(1100);
				txtCountry.startAnimation(anim);
			}
			
			// The phone, email and website rows use the other slide direction and are gated on
			// their section layout instead of the text view, with durations 700, 800 and 900 ms.
			if (lytPhone.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_rli);
				anim.setDuration(700);
				txtPhone.startAnimation(anim);
			}
			if (lytEmail.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_rli);
				anim.setDuration(800);
				txtEmail.startAnimation(anim);
			}
			if (lytWebsite.isShown())
			{
				anim = AnimationUtils.loadAnimation(lytRoot.getContext(), animID_rli);
				anim.setDuration(900);
				txtWeb.startAnimation(anim);
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent myIntent = null;
		String Query = "";
		switch (v.getId())
		{
		case R.id.txtContactName:
			Toast.makeText(this, ContactName, Toast.LENGTH_LONG).show();
			break;
		case R.id.txtAddress1:
			Toast.makeText(this, Address1, Toast.LENGTH_LONG).show();
			break;
		case R.id.txtAddress2:
			Toast.makeText(this, Address2, Toast.LENGTH_LONG).show();
			break;
		case R.id.txtAddress3:
			Toast.makeText(this, Address3, Toast.LENGTH_LONG).show();
			break;
		case R.id.txtCityState:
			Toast.makeText(this, City + ", " + State, Toast.LENGTH_LONG).show();
			break;
		case R.id.txtZip:
			Toast.makeText(this, Zip, Toast.LENGTH_LONG).show();
			break;
		case R.id.btnMap:
			Query = "geo:0,0?q=" + Uri.encode(Address1.replace(' ', '+'), "+") + "+" + Uri.encode(Address2.replace(' ', '+'), "+") 
				+ "+" + Uri.encode(Address3.replace(' ', '+'), "+") + "+" + Uri.encode(City.replace(' ', '+'), "+") + "+,+"
				+ Uri.encode(State.replace(' ', '+'), "+") + "+" + Uri.encode(Zip, "+") + "+" + Uri.encode(Country.replace(' ', '+'), "+");
			myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(Query));
			startActivity(myIntent);
			break;
		case R.id.txtPhone:
			Toast.makeText(this, PhoneNumber, Toast.LENGTH_LONG).show();
			break;
		case R.id.btnCall:
			// Builds a tel: URI for an ACTION_VIEW intent; the user still places the call in the
			// app that handles it.
			myIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+PhoneNumber));
			startActivity(myIntent);
			break;
		case R.id.txtEmail:
			Toast.makeText(this, Email, Toast.LENGTH_LONG).show();
			break;
		case R.id.btnEmail:
			// The address goes in EXTRA_EMAIL as a one-element array, which is the form that extra
			// takes; startActivity is called directly, without a chooser.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {Email});		
			startActivity(emailIntent);
			break;
		case R.id.txtWeb:
			Toast.makeText(this, WebURL, Toast.LENGTH_LONG).show();
			break;
		case R.id.btnWeb:
			if (!WebURL.startsWith("http://") && !WebURL.startsWith("https://"))
				WebURL = "http://" + WebURL;
			Bundle b = new Bundle();
			Intent intent = new Intent(this, WebViewActivity.class);		
			b.putString("loadURL", WebURL);
			intent.putExtras(b);
			startActivity(intent);
			break;
		case R.id.imgHome:
			this.finish();
			break;
		case R.id.imgShare:
			String Contact = getString(R.string.AppName) + "\n " + Address1;
			if (!Address2.equals(""))
				Contact += "\n " + Address2;
			if (!Address3.equals(""))
				Contact += "\n " + Address3;
			Contact += "\n " + City + ", " + State + " " + Zip;
			if (!PhoneNumber.equals(""))
				Contact += "\n Phone: " + PhoneNumber;
			if (!Email.equals(""))
				Contact += "\n Email: " + Email;
			if (!WebURL.equals(""))
				Contact += "\n Website: " + WebURL;
			// The shared link is the theme's share URL followed by "/", the module id and a
			// closing "/".
			shareModule("EllaVex Contact", Contact, theme.getShareURL() + "/" + AppModuleID + "/");
			break;
		}
	}

}

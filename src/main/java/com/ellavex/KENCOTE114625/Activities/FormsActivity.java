/*
 * Builds a form screen from module rows fetched by a web service, checks required fields, and
 * submits the answers as a GET request to a script URL. onCreate starts a background task that
 * fills mMap and mapSorting. When that task finishes it calls drawForm, which walks the rows in
 * mapSorting order, creates views into formFields and adds them to the layout. Each input view
 * carries a tag of the form name|flag: handleSubmit reads it to enforce required fields, and
 * sendEmail reads the same tags to pair names with values. The main row supplies the script URL,
 * recipient and subject that sendEmail uses.
 */
package com.ellavex.KENCOTE114625.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavex.KENCOTE114625.ActivityWMenu;
import com.ellavex.KENCOTE114625.R;
import com.ellavex.KENCOTE114625.Utilities.Ads;
import com.ellavex.KENCOTE114625.Utilities.DialogProgress;
import com.ellavex.KENCOTE114625.Utilities.Theme;
import com.ellavex.KENCOTE114625.Utilities.WebService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class FormsActivity extends ActivityWMenu implements View.OnClickListener {
	private static final String DROPDOWN_DEFAULT_TEXT = "Select One:";
	/**
	 * View id given to the submit button so that onClick can pick it out in its switch.
	 */
	private static final int btnID = 398934893;
	private String ModuleName, AppModuleID;
	private ImageView imgHome, imgShare;
	private WebService WS;
	private DialogProgress progress;
	private Theme theme;
	private LinearLayout lytForm, lytRoot;
	private Ads myAd;
	private Context mContext;
	private EditText editText;
	private TextView txtView;
	private Spinner dropDown;
	private CheckBox checkBox;
	private RadioButton radioButton;
	private Button btnSubmit;
	/**
	 * Every view drawForm creates, in display order. Both validation and submission walk this
	 * list, so a view must be added here to be checked or sent.
	 */
	private ArrayList<View> formFields = new ArrayList<View>();
	/**
	 * Rows keyed by the strings in mapSorting; each row maps column names such as type, id, name
	 * and required to values.
	 */
	private HashMap<String, HashMap<String, String>> mMap = new HashMap<String, HashMap<String, String>>();
	private ArrayList<String> mapSorting = new ArrayList<String>();
	private ArrayList<String> fieldNames = new ArrayList<String>();
	private ArrayList<String> fieldValues = new ArrayList<String>();

	/**
	 * Filled from the main row. If no main row arrives they stay empty, and the request URL is
	 * just the query string.
	 */
	private String emailScript = "", toEmail = "", Subject = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before any content is set, because Android rejects
		// feature requests after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_view);
		mContext = this;

		// load data passed in the intent
		Bundle b = this.getIntent().getExtras();
		this.AppModuleID = b.getString("AppModuleID");
		this.ModuleName = b.getString("ModuleName");

		// get ui elements
		lytRoot = (LinearLayout) findViewById(R.id.lytRoot);
		lytForm = (LinearLayout) findViewById(R.id.lytForms);

		// hide ui elements until they are ready
		lytRoot.setVisibility(View.INVISIBLE);

		imgHome = (ImageView) findViewById(R.id.imgHome);
		imgHome.setOnClickListener(this);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(this);

		this.myAd = new Ads(lytRoot);

		// set up and show progress bar while loading the form from the web
		progress = new DialogProgress(this);
		progress.show();

		WS = new WebService();
		// The task's onPostExecute builds the form, so the layout stays hidden and the progress
		// dialog stays up until the web call returns.
		new RunWebServiceTask().execute();
	}

	/** asynchronous call to the web */
	private class RunWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Theme and module data are set here, off the UI thread, and are read by
			// onPostExecute, which runs on the UI thread after this returns.
			theme = new Theme(findViewById(R.id.lytRoot));
			theme.setPageTitle(ModuleName);
			theme.setShowShare(true);

			mMap = WS.getModuleInfo(WebService.ModuleName.FORMS, AppModuleID);
			mapSorting = WS.getMapSorting();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();

			// drawForm needs both mMap and theme, which doInBackground has already set.
			drawForm();

			// do theming
			theme.applyTheme();

			lytRoot.setVisibility(View.VISIBLE);
			super.onPostExecute(result);
		}
	}

	private void drawForm() {
		lytForm.setBackgroundColor(theme.getContentPanelColor());
		// animate in form
		Animation anim = AnimationUtils.loadAnimation(lytRoot.getContext(),
				R.anim.slidedown_nodelay);
		anim.setStartOffset(1);
		anim.setStartTime(100);
		anim.setDuration(700);
		lytForm.startAnimation(anim);

		// -> get our form entries from the web/cache and iterate over them
		for (int Index = 0; Index < mapSorting.size(); Index++) {
			// Only rows of type main and field produce views here. Option rows are skipped and are
			// read later by getOptions for their parent field.
			HashMap<String, String> val = mMap.get(mapSorting.get(Index));

			String Type = val.get("type");
			String Order = val.get("Order");

			if (Type.equals("main")) {
				// get intro text
				String IntroText = val.get("intro_text");
				IntroText += "\n\n* denotes required field.";
				// Display title text
				txtView = new TextView(this);
				txtView.setText(IntroText);
				txtView.setPadding(20, 10, 20, 10);
				// The tag ends in |0, so the intro is never required, but sendEmail still sends it
				// as a field named IntroText.
				txtView.setTag("IntroText|0");
				txtView.setTextColor(theme.getTitleTextColor());

				emailScript = val.get("email_script");
				toEmail = val.get("email");
				Subject = val.get("email_subject");

				formFields.add(txtView);
			} else if (Type.equals("field")) {
				String FieldType = val.get("type_id");
				String FieldID = val.get("id");
				String Required = val.get("required");
				String FieldName = val.get("name");
				String Asterik = "";
				// Only the exact value "1" marks a field as required and adds the asterisk shown
				// in its hint or label.
				if (Required.equals("1")) {
					Asterik = " *";
				}

				if (FieldType.equals("1")) { // text
					editText = new EditText(this);
					editText.setHint(FieldName + Asterik);
					editText.setSelectAllOnFocus(true);
					editText.setLines(1);
					editText.setSingleLine();
					editText.setPadding(20, 10, 20, 10);
					// Tags use the format name|flag, for example "Email|1". handleSubmit and
					// sendEmail split the tag by position, not at the bar, so the flag must be a
					// single character.
					editText.setTag(FieldName + "|" + Required);
					formFields.add(editText);
				} else if (FieldType.equals("2")) { // checkbox
					txtView = new TextView(this);
					txtView.setText(FieldName + Asterik);
					txtView.setPadding(20, 10, 20, 10);
					txtView.setTextColor(theme.getTextColor());
					formFields.add(txtView);

					ArrayList<String> Options = getOptions(FieldID, "");
					for (String field_text : Options) {
						checkBox = new CheckBox(this);
						checkBox.setText(field_text);
						// All check boxes of one field share the field id as their view id, and
						// handleSubmit uses that shared id to find the group.
						checkBox.setId(Integer.parseInt(FieldID));
						checkBox.setOnClickListener(this);
						checkBox.setTag(FieldName + "|" + Required);
						checkBox.setTextColor(theme.getTextColor());
						formFields.add(checkBox);
					}
				} else if (FieldType.equals("3")) { // dropdown
					txtView = new TextView(this);
					txtView.setText(FieldName + Asterik);
					txtView.setPadding(20, 10, 20, 10);
					txtView.setTextColor(theme.getTextColor());

					dropDown = new Spinner(this);
					// The placeholder becomes option 0, so handleSubmit treats position 0 as no
					// choice; for example, options A and B become [Select One:, A, B].
					ArrayList<String> Options = getOptions(val.get("id"),
							DROPDOWN_DEFAULT_TEXT);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this.mContext, android.R.layout.simple_spinner_item,
							Options);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					dropDown.setAdapter(adapter);
					dropDown.setTag(FieldID);
					dropDown.setPadding(20, 10, 20, 10);
					dropDown.setTag(FieldName + "|" + Required);
					formFields.add(txtView);
					formFields.add(dropDown);
				} else if (FieldType.equals("4")) { // text box
					editText = new EditText(this);
					editText.setHint(FieldName + Asterik);
					editText.setTag(FieldID);
					editText.setSelectAllOnFocus(true);
					editText.setLines(3);
					editText.setGravity(Gravity.TOP | Gravity.LEFT);
					editText.setPadding(20, 10, 20, 10);
					editText.setTag(FieldName + "|" + Required);
					formFields.add(editText);
				}
			} // end type
		} // end for

		// The button is added whenever any row came back, even if none of the rows were fields.
		if (mMap.size() > 0) {
			btnSubmit = new Button(this);
			btnSubmit.setText("Submit this Information");
			btnSubmit.setOnClickListener(this);
			btnSubmit.setId(btnID);
			btnSubmit.setPadding(20, 10, 20, 10);
			btnSubmit.setTag("Submit|0");
			btnSubmit.requestFocus();
			btnSubmit.setTextColor(theme.getTitleTextColor());
			formFields.add(btnSubmit);
		} else {
			Toast.makeText(getApplicationContext(), "No items found",
					Toast.LENGTH_LONG).show();
		}

		// Views are attached only after the whole list is built, in the order the rows arrived.
		for (View v : formFields) {
			lytForm.addView(v);
		}
	}

	/**
	 * Collects, in mapSorting order, the names of option rows whose id equals the given field id,
	 * with defaultValue first unless it is empty. Check boxes pass "" so that no placeholder box
	 * is created.
	 */
	private ArrayList<String> getOptions(String id, String defaultValue) {
		ArrayList<String> arr = new ArrayList<String>();

		if (!defaultValue.equals("")) {
			arr.add(defaultValue);
		}

		for (int Index = 0; Index < mapSorting.size(); Index++) {
			HashMap<String, String> val = mMap.get(mapSorting.get(Index));
			if (val.get("type").equals("option")) {
				String FieldID = val.get("id");
				if (FieldID.equals(id)) {
					arr.add(val.get("name"));
				}
			}
		}
		return arr;
	}

	@Override
	public void onClick(View v) {
		if (v.toString().contains("RadioButton")) {
		}

		// Dispatches on view id; an id that matches no case falls through with no action.
		switch (v.getId()) {
		case R.id.imgShare:
			String Form = "";
			// The share URL is the theme's base followed by the module id, for example base/42/.
			String shareURL = theme.getShareURL() + "/" + AppModuleID + "/";

			shareModule("EllaVex Form", Form, shareURL);
			break;
		case R.id.imgHome:
			finish();
			break;
		case btnID:
			// handle the submit click
			handleSubmit();
			break;
		}

		return;
	}

	private void handleRadioClick(View vIn) {
		// radio button list always only allow one to be selected
		// so we just need to uncheck the other radio buttons
		for (View v : formFields) {
			if (v.toString().contains("RadioButton")
					&& v.getId() == vIn.getId()
					&& !vIn.toString().equals(v.toString())) {
				RadioButton r = (RadioButton) v;
				r.setChecked(false);
			}
		}
	}

	private void handleSubmit() {
		// Errors are collected into one message so the user sees every missing field at once. An
		// empty Err means the form may be sent.
		String Err = "";
		for (View v : formFields) {
			String Required = "0";
			String FieldName = (String) v.getTag();
			// For example, tag "Email|1" gives Required "1" and FieldName "Email". A view without
			// a tag keeps Required "0" and is not checked.
			if (FieldName != null && FieldName.length() > 1) { // check to make
																// sure we need
																// to handle it
																// first
				Required = FieldName.substring(FieldName.length() - 1);
				FieldName = FieldName.substring(0, FieldName.length() - 2);
			}

			if (Required != null && Required.equals("1")) {

				if (v.toString().contains("EditText")) {
					EditText t = (EditText) v;
					if (t.getText().toString().equals("")) {
						Err += "Field [" + FieldName
								+ "] requires a value\n\n";
					}
				} else if (v.toString().contains("Spinner")) {
					Spinner s = (Spinner) v;
					if (s.getSelectedItemPosition() == Spinner.INVALID_POSITION
							|| s.getSelectedItemPosition() == 0) {
						Err += "Field [" + FieldName
								+ "] requires a selection\n\n";
					}
				} else if (v.toString().contains("CheckBox")
						&& !Err.contains(FieldName)) {
					// This branch is reached only if Err does not already name this field, so a
					// group of boxes reports at most one error. Any checked box in the group,
					// found through the shared id, satisfies the requirement.
					boolean Checked = false;
					int CurId = v.getId();

					for (View v2 : formFields) {
						if (v2.getId() == v.getId()) {
							if (v.toString().contains("CheckBox")) {
								CheckBox r = (CheckBox) v2;
								if (r.isChecked()) {
									Checked = true;
								}
							}
						}
					}

					if (Checked == false)
						Err += "Field [" + FieldName
								+ "] requires a selection\n\n";
				}
			}
		}

		if (!Err.equals("")) {
			dialogMessage(Err, "Error");
		} else {
			sendEmail();
		}
	}// end handleSubmit

	private void sendEmail() {
		//Start afresh, a refused form can be sent again.
		fieldNames.clear();
		fieldValues.clear();
		// Each tagged view adds one name and one value at the same index. Untagged views, such as
		// check-box labels, are skipped, and an unchecked box sends an empty value.
		for (View v : formFields) {
			String FieldValue = "";
			String FieldName = (String) v.getTag();

			if (FieldName != null && FieldName.length() > 1) {
				FieldName = FieldName.substring(0, FieldName.length() - 2);
			}

			if (v.getTag() != null) {
				fieldNames.add(FieldName);
				if (v.toString().contains("EditText")) {
					EditText t = (EditText) v;
					FieldValue = t.getText().toString();
				} else if (v.toString().contains("TextView")) {
					TextView t = (TextView) v;
					FieldValue = (String) t.getText();
				} else if (v.toString().contains("Spinner")) {
					Spinner s = (Spinner) v;
					FieldValue = s.getSelectedItem().toString();
				} else if (v.toString().contains("CheckBox")) {
					CheckBox r = (CheckBox) v;
					if (r.isChecked()) {
						FieldValue = r.getText().toString();
					}
				}

				fieldValues.add(FieldValue);
			}
		}

		// build the query string
		String queryString = "?";
		// For example, names [Name] and values [Ann] give ?fields[]=Name&values[]=Ann& before the
		// email and subject parameters are appended.
		for (int i = 0; i < fieldNames.size(); i++) {
			queryString += "fields[]=" + URLEncoder.encode(fieldNames.get(i))
					+ "&";
			queryString += "values[]="
					+ URLEncoder.encode(fieldValues.get(i)) + "&";
		}

		queryString += "&email=" + URLEncoder.encode(toEmail);
		queryString += "&subject=" + URLEncoder.encode(Subject);
		final String finalURL = emailScript + queryString;

		// The request runs off the UI thread, and onPostExecute then reports the outcome on the UI
		// thread.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return getWebTextFile(finalURL);
			}

			@Override
			protected void onPostExecute(String result) {
				// getWebTextFile returns the literal string Fail on any caught error, so that
				// string is the only failure signal.
				if (result.equals("Fail")) {
					dialogMessage("The form could not be sent, please try again later.", "Error");
				} else {
					//Close the form once the user has read the message.
					dialogMessage("Email Sent", "Success").setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							finish();
						}
					});
				}
			}
		}.execute();
	}

	/**
	 * Fetches the URL body with a blocking GET. BasicResponseHandler throws for status codes of
	 * 300 and above, so those responses also end in Fail.
	 */
	private String getWebTextFile(String inURL) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(inURL));
			String Content = client.execute(request,
					new BasicResponseHandler());
			return Content;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return "Fail";
	}

	/**
	 * Shows a one-button dialog and returns it so that callers can attach a dismiss listener, as
	 * the success path does.
	 */
	private AlertDialog dialogMessage(String Message, String Title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(FormsActivity.this);
		builder.setMessage(Message);
		builder.setTitle(Title);

		builder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Create the alert dialog
		AlertDialog dialog = builder.create();

		// Show the dialog
		dialog.show();
		return dialog;
	}

}

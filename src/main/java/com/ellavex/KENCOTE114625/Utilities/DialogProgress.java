/*
 * Wraps a non-cancelable AlertDialog built from R.layout.progress that shows a message with either
 * a determinate progress bar or a spinner. Both bars start hidden, and show picks one based on
 * showProgress, so setShowProgress must be called before show to take effect. setProgValue and
 * setProgMax update the bar at once. isShown follows only this class's show and dismiss calls.
 */
package com.ellavex.KENCOTE114625.Utilities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellavex.KENCOTE114625.R;

public class DialogProgress {

	Dialog dialog;

	/**
	 * Default message; its trailing newline is kept when shown.
	 */
	String Text = "Downloading data...\n";
	boolean isShown = false;
	boolean showProgress = false;
	TextView text;
	ProgressBar progBar;
	ProgressBar progSpinner;
	int progMax = 100;
	int progValue = 0;

	public DialogProgress(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progress, null);
		
		progBar = (ProgressBar) layout.findViewById(R.id.progress_progressbar);
		progBar.setProgress(0);
		progBar.setVisibility(View.GONE);
		
		progSpinner = (ProgressBar) layout.findViewById(R.id.progress_spinner);
		progSpinner.setVisibility(View.GONE);

		text = (TextView) layout.findViewById(R.id.progress_loading);
		text.setText(Text);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(layout);
		// Back presses and outside touches do not close the dialog; only dismiss does.
		builder.setCancelable(false);
		dialog = builder.create();
	}

	public int getProgValue() {
		return progValue;
	}

	public void setProgValue(int p) {
		progValue = p;
		if(progBar != null)
			progBar.setProgress(progValue);
	}
	
	public boolean isShowProgress() {
		return showProgress;
	}

	public int getProgMax() {
		return progMax;
	}

	public void setProgMax(int p) {
		progMax = p;
		if(progBar != null)
			progBar.setMax(progMax);
	}
	
	public void setShowProgress(boolean show) {
		showProgress = show;
	}

	public boolean isShown() {
		return isShown;
	}

	public void setText(String t) {
		Text = t;
		if(text != null)
			text.setText(Text); 
	}

	public void show() {
		if(text != null)
			text.setText(Text);
		// With showProgress false the spinner is shown instead, and progress values set meanwhile
		// are stored on the hidden bar but not visible.
		if(showProgress && progBar != null) {
			progBar.setVisibility(View.VISIBLE);
			progSpinner.setVisibility(View.GONE);
		} else {
			progSpinner.setVisibility(View.VISIBLE);
			progBar.setVisibility(View.GONE);
		}
		dialog.show();
		isShown = true;
	}

	public void dismiss() {
		dialog.dismiss();
		isShown = false;
	}

}

/*
 * Stand-in for com.facebook.android.Facebook from the old Facebook Android SDK
 * (outside code, not served by any package registry here).
 * A plain local sign-in: no network, no dialog. authorize() signs in at once
 * with a local session token that expires after an hour.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook
{
	public static final int FORCE_DIALOG_AUTH = -1;

	private static final long SESSION_LENGTH = 60 * 60 * 1000L;

	private String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId)
	{
		mAppId = appId;
	}

	public boolean isSessionValid()
	{
		return getAccessToken() != null
				&& (getAccessExpires() == 0 || System.currentTimeMillis() < getAccessExpires());
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener)
	{
		long now = System.currentTimeMillis();
		setAccessToken("local-" + mAppId + "-" + now);
		setAccessExpires(now + SESSION_LENGTH);

		Bundle values = new Bundle();
		values.putString("access_token", getAccessToken());
		values.putString("expires_in", String.valueOf(SESSION_LENGTH / 1000));
		listener.onComplete(values);
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public void setAccessToken(String token)
	{
		mAccessToken = token;
	}

	public long getAccessExpires()
	{
		return mAccessExpires;
	}

	public void setAccessExpires(long time)
	{
		mAccessExpires = time;
	}

	public static interface DialogListener
	{
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}

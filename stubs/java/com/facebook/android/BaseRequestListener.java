/*
 * Stand-in for com.facebook.android.BaseRequestListener, a sample class shipped with the
 * old Facebook Android SDK (outside code, not served by any package registry here).
 * Subclasses write onComplete; the error callback only logs.
 */
package com.facebook.android;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener
{
	public void onFacebookError(FacebookError e, final Object state)
	{
		Log.e("Facebook", e.getMessage());
		e.printStackTrace();
	}
}

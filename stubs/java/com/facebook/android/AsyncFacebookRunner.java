/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner from the old Facebook Android SDK
 * (outside code, not served by any package registry here).
 * No network: request() answers the listener from a background thread with a small
 * local JSON reply, or with onFacebookError when the session is not valid.
 */
package com.facebook.android;

import android.os.Bundle;

public class AsyncFacebookRunner
{
	private Facebook fb;

	public AsyncFacebookRunner(Facebook fb)
	{
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				if (!fb.isSessionValid())
				{
					listener.onFacebookError(new FacebookError("An active access token must be used to query information about the current user."), state);
					return;
				}
				String id = graphPath.replaceAll("[^A-Za-z0-9]", "_") + "_" + System.currentTimeMillis();
				listener.onComplete("{\"id\":\"" + id + "\"}", state);
			}
		}.start();
	}

	public static interface RequestListener
	{
		public void onComplete(String response, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}

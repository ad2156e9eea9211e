/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner from the old Facebook Android SDK
 * (outside code, not served by any package registry here).
 * No network: request() answers the listener from a background thread with a small
 * local JSON reply, or with onFacebookError when the session is not valid or when a
 * post repeats the last message posted with the same token (as the Graph API refuses it).
 */
package com.facebook.android;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AsyncFacebookRunner
{
	private static final Map<String, String> lastMessages = new HashMap<String, String>();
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
				String message = parameters == null ? null : parameters.getString("message");
				synchronized (lastMessages)
				{
					if (message != null && message.equals(lastMessages.put(fb.getAccessToken(), message)))
					{
						listener.onFacebookError(new FacebookError("(#506) Duplicate status message"), state);
						return;
					}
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

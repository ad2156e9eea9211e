/*
 * Stand-in for com.facebook.android.FacebookError from the old Facebook Android SDK
 * (outside code, not served by any package registry here).
 */
package com.facebook.android;

public class FacebookError extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public FacebookError(String message)
	{
		super(message);
	}
}

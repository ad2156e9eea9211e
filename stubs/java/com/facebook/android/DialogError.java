/*
 * Stand-in for com.facebook.android.DialogError from the old Facebook Android SDK
 * (outside code, not served by any package registry here).
 * The local sign-in shows no dialog, so nothing raises it; it is only the type
 * that Facebook.DialogListener.onError takes.
 */
package com.facebook.android;

public class DialogError extends Throwable
{
	private static final long serialVersionUID = 1L;
}

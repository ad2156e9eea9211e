/*
 * Stand-in for org.mcsoxford.rss.RSSItem from android-rss
 * (outside code, not served by any package registry here).
 */
package org.mcsoxford.rss;

import android.net.Uri;

public class RSSItem
{
	private final Uri link;

	RSSItem(Uri link)
	{
		this.link = link;
	}

	/* The item's <link>, or null when the item has none. */
	public Uri getLink()
	{
		return link;
	}
}

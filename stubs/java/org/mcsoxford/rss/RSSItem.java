/*
 * Stand-in for org.mcsoxford.rss.RSSItem from android-rss
 * (outside code, not served by any package registry here).
 */
package org.mcsoxford.rss;

import android.net.Uri;

public class RSSItem
{
	private final Uri link;
	private final String title, description;

	RSSItem(Uri link, String title, String description)
	{
		this.link = link;
		this.title = title;
		this.description = description;
	}

	/* The item's <title> and <description>, or null when the item has none. */
	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	/* The item's <link>, or null when the item has none. */
	public Uri getLink()
	{
		return link;
	}
}

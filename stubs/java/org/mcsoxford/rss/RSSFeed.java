/*
 * Stand-in for org.mcsoxford.rss.RSSFeed from android-rss
 * (outside code, not served by any package registry here).
 */
package org.mcsoxford.rss;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/* The channel's title, link, description and pubDate (null when the feed has none), and its items. */
public class RSSFeed
{
	private final List<RSSItem> items = new ArrayList<RSSItem>();
	String title, description;
	Uri link;
	Date pubDate;

	void addItem(RSSItem item)
	{
		items.add(item);
	}

	public List<RSSItem> getItems()
	{
		return items;
	}

	public String getTitle()
	{
		return title;
	}

	public Uri getLink()
	{
		return link;
	}

	public String getDescription()
	{
		return description;
	}

	public Date getPubDate()
	{
		return pubDate;
	}
}

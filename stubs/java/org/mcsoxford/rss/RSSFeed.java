/*
 * Stand-in for org.mcsoxford.rss.RSSFeed from android-rss
 * (outside code, not served by any package registry here).
 */
package org.mcsoxford.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed
{
	private final List<RSSItem> items = new ArrayList<RSSItem>();

	void addItem(RSSItem item)
	{
		items.add(item);
	}

	public List<RSSItem> getItems()
	{
		return items;
	}
}

/*
 * Downloads an RSS feed from the URL given to the constructor, parses it with RSSParser and keeps
 * the channel title, link, description and publication date along with the feed's items.
 * processRSS must run first; until it succeeds, the getters return empty strings, a null date and
 * an empty item map. Items are stored in a map keyed by their zero-based position, so getItem and
 * getSize behave like list access.
 */
package com.ellavex.KENCOTE114625.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.mcsoxford.rss.RSSConfig;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSParser;

public class ParseRSS 
{
	private String RSSURL;
	private String Title;
	private String Link;
	private String Description;
	private Date PubDate;
	
	private HashMap<Integer, org.mcsoxford.rss.RSSItem>rssItems;
	
	public ParseRSS(String URL)
	{
		RSSURL = "";
		Title = "";
		Link = "";
		Description = "";
		PubDate = null;
		rssItems = new HashMap<Integer, org.mcsoxford.rss.RSSItem>();
		// A null URL is kept as null, which makes processRSS return false without any network
		// access.
		RSSURL = URL;
	}
	
	private boolean parseFeed()
	{
		RSSParser parser;
		RSSFeed feed;
		org.mcsoxford.rss.RSSItem rssItem;
		int Index;
		
		parser = new RSSParser(new RSSConfig());
		try 
		{
			URL url = new URL(RSSURL);
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();
			feed = parser.parse(is);
			Title = feed.getTitle();
			// The feed may have no link; it is then stored as an empty string instead of null.
			Link = (feed.getLink() == null) ? "" : feed.getLink().toString();
			Description = feed.getDescription();
			PubDate = feed.getPubDate();
			
			Iterator<org.mcsoxford.rss.RSSItem> items = feed.getItems().iterator();
			// Keys run 0, 1, 2 in feed order, so for three items getItem(2) returns the last one
			// and getItem(3) returns null.
			Index = 0;
			while (items.hasNext())
			{
				rssItem = items.next();
				rssItems.put(Index, rssItem);
				Index++;
			}
			return true;
		} 
		catch(MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Every failure, from a bad URL through network errors to parser exceptions, is printed
		// and reported as false.
		return false;
	}
	
	public boolean processRSS()
	{
		if(RSSURL != null)
		{
			if(!RSSURL .equals(""))
			{
				return parseFeed();
			}
			else
			{
				return false;	
			}
		}
		else
		{
			return false;	
		}
	}
	
	public HashMap<Integer, org.mcsoxford.rss.RSSItem> getRSSMap()
	{
		return rssItems;
	}
	
	public org.mcsoxford.rss.RSSItem getItem(int position)
	{
		return rssItems.get(position);
	}
	
	public int getSize()
	{
		return rssItems.size();
	}
	
	public String getTitle()
	{
		return Title;
	}
	
	public String getLink()
	{
		return Link;
	}
	
	public String getDescription()
	{
		return Description;
	}
	
	public Date getPubDate()
	{
		return PubDate;
	}
	
}

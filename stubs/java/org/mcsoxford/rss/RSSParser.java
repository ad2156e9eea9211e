/*
 * Stand-in for org.mcsoxford.rss.RSSParser from android-rss
 * (outside code, not served by any package registry here).
 * Really parses an RSS 2.0 (or RSS 1.0/RDF) feed with the javax.xml DOM parser,
 * which Android also has: the <channel> gives the feed's title, link, description and pubDate,
 * and every <item> becomes an RSSItem with its <link>, <title> and <description>.
 * External DTDs (e.g. RSS 0.91's) are never fetched.
 */
package org.mcsoxford.rss;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class RSSParser
{
	public RSSParser(RSSConfig config)
	{
	}

	/* Parses the feed and closes the stream; a feed that is not XML throws a RuntimeException. */
	public RSSFeed parse(InputStream stream)
	{
		Document doc;
		try
		{
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			doc = builder.parse(stream);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unable to parse RSS feed", e);
		}
		finally
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
			}
		}

		RSSFeed feed = new RSSFeed();
		NodeList channels = doc.getElementsByTagName("channel");
		if (channels.getLength() > 0)
		{
			Element channel = (Element) channels.item(0);
			feed.title = getText(channel, "title");
			feed.link = getLink(channel);
			feed.description = getText(channel, "description");
			try
			{
				feed.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(getText(channel, "pubDate"));
			}
			catch (Exception e)
			{
				feed.pubDate = null;   // no pubDate, or not an RFC 822 date
			}
		}
		NodeList items = doc.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++)
		{
			Element item = (Element) items.item(i);
			feed.addItem(new RSSItem(getLink(item), getText(item, "title"), getText(item, "description")));
		}
		return feed;
	}

	private Uri getLink(Element parent)
	{
		String link = getText(parent, "link");
		return link == null || link.equals("") ? null : Uri.parse(link);
	}

	/* The trimmed text of the element's first child element with that name, or null. */
	private String getText(Element parent, String name)
	{
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName()))
			{
				return child.getTextContent().trim();
			}
		}
		return null;
	}
}

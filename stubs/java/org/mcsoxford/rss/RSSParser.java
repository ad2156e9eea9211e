/*
 * Stand-in for org.mcsoxford.rss.RSSParser from android-rss
 * (outside code, not served by any package registry here).
 * Really parses an RSS 2.0 (or RSS 1.0/RDF) feed with the javax.xml DOM parser,
 * which Android also has: every <item> becomes an RSSItem with its <link>.
 * External DTDs (e.g. RSS 0.91's) are never fetched.
 */
package org.mcsoxford.rss;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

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
		NodeList items = doc.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++)
		{
			feed.addItem(new RSSItem(getLink((Element) items.item(i))));
		}
		return feed;
	}

	private Uri getLink(Element item)
	{
		for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() == Node.ELEMENT_NODE && "link".equals(child.getNodeName()))
			{
				String link = child.getTextContent().trim();
				return link.equals("") ? null : Uri.parse(link);
			}
		}
		return null;
	}
}

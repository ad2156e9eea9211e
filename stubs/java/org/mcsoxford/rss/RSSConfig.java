/*
 * Stand-in for org.mcsoxford.rss.RSSConfig from android-rss
 * (outside code, not served by any package registry here).
 * The parser here needs no settings.
 */
package org.mcsoxford.rss;

public class RSSConfig
{
}

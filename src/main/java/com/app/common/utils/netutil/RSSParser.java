package com.app.common.utils.netutil;

import android.util.Xml;

import com.app.model.NewsInfo;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an RSS 2.0 feed. It downloads on the calling thread, so call it off the UI thread.
 */
public class RSSParser
{
    /**
     * One NewsInfo per item, with the item's fields of the same names. A feed that can't be
     * fetched or read gives an empty list, never null.
     */
    public List<NewsInfo> getRSSFeedItems(String url)
    {
        List<NewsInfo> items = new ArrayList<>();
        try (InputStream in = new URL(url).openStream())
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            NewsInfo item = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event != XmlPullParser.START_TAG) continue;
                String tag = parser.getName();
                if (tag.equals("item"))
                {
                    item = new NewsInfo();
                    items.add(item);
                } else if (item != null)
                {
                    // Tags outside any item, such as the channel's own title, are skipped above.
                    if (tag.equals("title")) item.title = parser.nextText();
                    else if (tag.equals("link")) item.link = parser.nextText();
                    else if (tag.equals("description")) item.description = parser.nextText();
                    else if (tag.equals("pubDate")) item.pubDate = parser.nextText();
                    else if (tag.equals("image")) item.image = parser.nextText();
                    else if (tag.equals("origimage")) item.origimage = parser.nextText();
                }
            }
        } catch (IOException | XmlPullParserException e)
        {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return items;
    }
}

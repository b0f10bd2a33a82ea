/*
 * Builds the video list in one pass over the XML-parsed feed, resolving the base url once through
 * the path composer before any thumbnail is made absolute; a feed with no items is logged and
 * answered with the shared Videos.empty rather than a new list.
 */
package com.renrovo.videolist.dataretrievers;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;
import com.renrovo.videolist.models.Video;
import com.renrovo.videolist.models.Videos;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Parses a Media RSS feed into a video list: one video per &lt;item&gt;, with its &lt;guid&gt; as id,
 * its &lt;title&gt; and its &lt;media:thumbnail url&gt;, relative thumbnail urls being taken from the base url
 */
public class VideoParserMRSS implements IParser<Videos> {

	private final IProductLogger logger;
	private final String baseUrl;
	private final IPathComposer pathComposer;

	public VideoParserMRSS(IProductLogger logger, String baseUrl, IPathComposer pathComposer) {
		this.logger = logger;
		this.baseUrl = baseUrl;
		this.pathComposer = pathComposer;
	}

	@Override
	public Videos parse(String content) {
		Document doc = Jsoup.parse(content, "", Parser.xmlParser());
		String base = pathComposer.compose(baseUrl);

		Videos result = new Videos();
		for (Element item : doc.select("item")) {
			// The pipe is jsoup's syntax for a namespaced tag, so this matches media:thumbnail by
			// name; an item without one gets an empty thumbnail.
			Element thumbnail = item.select("media|thumbnail").first();
			result.getListVideo().add(new Video(
					item.select("guid").text(),
					item.select("title").text(),
					thumbnail == null ? "" : absoluteUrl(base, thumbnail.attr("url"))));
		}

		if (result.getListVideo().isEmpty()) {
			logger.deliverLog(LoggingLevel.DEBUG, "no <item> found in the MRSS feed", "error", "videolist");
			return Videos.empty;
		}
		return result;
	}

	/**
	 * An empty base keeps the url as given; otherwise URL resolution applies, so 'img/a.jpg'
	 * against a base ending '/feeds/list.xml' ends in '/feeds/img/a.jpg', and a malformed base
	 * falls back to the raw url.
	 */
	private static String absoluteUrl(String base, String url) {
		if (base.equals(""))
			return url;
		try {
			return new URL(new URL(base), url).toString();
		} catch (MalformedURLException e) {
			return url;
		}
	}
}

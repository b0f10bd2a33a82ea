/*
 * Turns markup text into a Har by parsing it with jsoup and building one HarEntry from the
 * attributes of each HAR element. Absent attributes become empty strings. The failure branches log
 * an error and return Har.Invalid. Logging goes nowhere until setLogger supplies a real logger.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.Func;
import com.renrovo.overlays.data.Har;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HarParser implements IParser<Har> {
	private ILogger logger = NullLogger.instance;
	
	private final static String OVERLAY_HAR_TAG = "HAR";
	
	@Override
	public Har parse(String content) {
		Har result;
		Document doc = Jsoup.parse(content);
		if (doc == null) {
			this.logger.error("Parse failed, invalid xml format");
			result = Har.Invalid;
		} else {
			// The content is parsed again here instead of reusing doc. When no HAR element is
			// present, jsoup returns an empty selection, so the result is a Har with no entries
			// rather than Invalid.
			Elements harElements = Jsoup.parse(content).select(OVERLAY_HAR_TAG);
			if (harElements == null) {
				this.logger.error("Parse failed, invalid content format, tags <" + OVERLAY_HAR_TAG + "> are missing");
				result = Har.Invalid;
			} else {
				result = new Har();
				
				// Each HAR element is converted by harEntryFromElement, and the results are
				// appended in document order.
				result.HarEntries.addAll(Iterables.monoFrom(harElements)
									.select(HarParser.harEntryFromElement)
									.toList());
			}
		}

		return result;
	}
		
    /**
     * Passing null keeps the current logger. Otherwise a logger scoped to this parser is obtained
     * through getLogger(this).
     */
    public void setLogger(ILogger newLogger) {
        if (newLogger != null) {
            this.logger = newLogger.getLogger(this);
        }
    }

	/**
	 * Maps the title, trackingid, navigation_link and navigation_fx attributes onto the entry's
	 * fields.
	 */
	private static Func<Element, Har.HarEntry> harEntryFromElement = new Func<Element, Har.HarEntry>() {
		@Override
		public Har.HarEntry invoke(Element hare) {
			Har.HarEntry retval = new Har.HarEntry();
			retval.Title = safeAttr(hare, "title");
			retval.trackingId = safeAttr(hare, "trackingid");
			retval.action = safeAttr(hare, "navigation_link");
			retval.actionFX = safeAttr(hare, "navigation_fx");
			return retval;
		}
	};

	private static String safeAttr(Element elem, String attr) {
		return safeAttr(elem, attr, "");
	}

	/**
	 * A null element or an absent attribute yields defaultValue. An attribute that is present but
	 * empty yields the empty string.
	 */
	private static String safeAttr(Element elem, String attr, String defaultValue) {
		return (elem != null && elem.hasAttr(attr) ? elem.attr(attr) : defaultValue);
	}
}

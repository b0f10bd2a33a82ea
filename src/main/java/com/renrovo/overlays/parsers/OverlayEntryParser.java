/*
 * Turns markup text into an OverlayEntry. It finds the first OD element, copies the text of its
 * MsgID, VideoID, TrackID, Title, Culture, HTMLUri and DataBlob descendants, and converts each
 * PNGOverlay descendant into a PngEntry. A missing OD is logged and yields OverlayEntry.Invalid.
 * Absent elements leave the entry's defaults in place, so strings stay empty and sizes stay zero.
 * Size attributes go through safeAttrInt, which falls back to 0 when an attribute is missing or
 * not a plain integer. Logging goes nowhere until setLogger supplies a real logger.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.Func;
import com.renrovo.overlays.data.OverlayEntry;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class OverlayEntryParser implements IParser<OverlayEntry> {
	private ILogger logger = NullLogger.instance;
	
	private final static String OVERLAY_TAG = "OD";
	
	@Override
	public OverlayEntry parse(String content) {
		OverlayEntry result;
		Document doc = Jsoup.parse(content);
		if (doc == null) {
			this.logger.error("Parse failed, invalid xml format");
			result = OverlayEntry.Invalid;
		} else {
			// Only the first OD element is read, and any later ones are ignored.
			Element element = doc.select(OVERLAY_TAG).first();
			if (element == null) {
				this.logger.error("Parse failed, invalid content format, tag <" + OVERLAY_TAG + "> is missing");
				result = OverlayEntry.Invalid;
			} else {
				result = new OverlayEntry();
				Element elem;
				
				// select searches every descendant, not just direct children, and first() takes
				// the earliest in document order. text() returns the element's combined,
				// whitespace-normalised text.
				elem = element.select("MsgID").first();
				if (elem != null)
					result.MsgID = elem.text();
				
				elem = element.select("VideoID").first();
				if (elem != null)
					result.VideoID = elem.text();
				elem = element.select("TrackID").first();
				if (elem != null)
					result.TrackID = elem.text();
				elem = element.select("Title").first();
				if (elem != null)
					result.Title = elem.text();
				elem = element.select("Culture").first();
				if (elem != null)
					result.Culture = elem.text();
				// PNGOverlay elements also hold HTMLUri children. If none appears in the OD before
				// the overlays, this picks up the first overlay's HTMLUri.
				elem = element.select("HTMLUri").first();
				if (elem != null)
					result.HTMLUri = elem.text();
				elem = element.select("DataBlob").first();
				if (elem != null)
					result.DataBlob = elem.text();
				
				// Converted variants are appended in document order to the list the entry already
				// holds.
				result.PngEntries.addAll(
					Iterables.monoFrom(element.select("PNGOverlay"))
					.select(pngEntryFromElement)
					.toList()
				);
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
     * String attributes are copied as they are, and sizes are parsed as integers. The child
     * element XMLUri fills the HARXMLUri field.
     */
    private static Func<Element, OverlayEntry.PngEntry> pngEntryFromElement = new Func<Element, OverlayEntry.PngEntry>() {
		@Override
		public OverlayEntry.PngEntry invoke(Element png) {
			OverlayEntry.PngEntry pngEntry = new OverlayEntry.PngEntry();
			pngEntry.Alignment = safeAttr(png, "Alignment");
			pngEntry.Target = safeAttr(png, "Target");
			pngEntry.AlignmentBase = safeAttr(png, "AlignmentBase");
			pngEntry.TargetWidth = safeAttrInt(png, "TargetWidth");
			pngEntry.TargetHeight = safeAttrInt(png, "TargetHeight");
			pngEntry.Width = safeAttrInt(png, "Width");
			pngEntry.Height = safeAttrInt(png, "Height");
			
			Element tmp;
			tmp = png.select("PNGUri").first();
			if (tmp != null)
				pngEntry.PNGUri = tmp.text();
			// The XMLUri child's text fills the HARXMLUri field.
			tmp = png.select("XMLUri").first();
			if (tmp != null)
				pngEntry.HARXMLUri = tmp.text();
			tmp = png.select("HTMLUri").first();
			if (tmp != null)
				pngEntry.HTMLUri = tmp.text();
			
			return pngEntry;
		}
	};
	
	private static String safeAttr(Element elem, String attr) {
		return safeAttr(elem, attr, "");
	}
	
	private static String safeAttr(Element elem, String attr, String defaultValue) {
		return (elem != null && elem.hasAttr(attr) ? elem.attr(attr) : defaultValue);
	}
	
	private static int safeAttrInt(Element elem, String attr) {
		return safeAttrInt(elem, attr, 0);
	}
	
	/**
	 * An absent attribute reads as "" and skips parsing. "640" gives 640. "abc", " 640" with its
	 * leading space, and "2147483648" all throw NumberFormatException and return the default 0.
	 */
	private static int safeAttrInt(Element elem, String attr, int defaultValue) {
		String result = safeAttr(elem, attr, "");
		if (!result.equals("")) {
			try {
				defaultValue = Integer.parseInt(result);
			} catch (NumberFormatException ex) {
				// not a number: keep the default value
			}
		}
		
		return defaultValue;
	}
}

/*
 * Pulls an ad title out of a VAST XML string. The source is parsed with jsoup's XML parser, and
 * the text of the first adtitle under each inline element inside an ad is read.
 */
package com.renrovo.diva.googleIMA;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class VastParser implements IParser<String> {

    private IProductLogger logger;

    public VastParser(IProductLogger logger) {
        this.logger = logger;
    }

    @Override
    public String parse(String source){
        // Stays empty when no inline ad carries an adtitle, so callers get an empty string rather
        // than null.
        String title = "";
        Document doc = Jsoup.parse(source, "", Parser.xmlParser());
        if (doc == null) {
            logger.deliverLog(LoggingLevel.DEBUG, "failed parsing VAST Document", "error", "VastParser");
        } else {
            // Each matching inline overwrites title, so when the VAST holds several inline ads the
            // last title found is returned.
            for (Element adInline: doc.select("ad > inline")) {
                Elements adTitles = adInline.select("adtitle");
                Element adTitle = adTitles.first();
                if (adTitle != null) {
                    title = adTitle.text();
                }
            }
        }

        return title;
    }
}

/*
 * Parses an XML string into a VideoMrss by selecting every video element directly under a videos
 * element, in document order. Each video element with child nodes is re-serialized and handed to a
 * VideoDataXmlParser that shares this parser's logger. An element with no children still adds
 * VideoData.Empty, so the result has exactly one entry per matched element.
 */
package com.renrovo.multicam;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PeriodSerializer;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.VideoDataXmlParser;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class MulticamVideoMrssParser implements IParser<VideoMrss> {

    // region Fields

    private IParser<VideoData> parserVd;
    private IProductLogger logger;

    protected final static String DVRTYPESTRING_NONE = "none"; 
    protected final static String DVRTYPESTRING_LIMITED = "limited";
    protected final static String DVRTYPESTRING_FULL = "full";
    private final static DateTimeSerializer dateSerializer = new DateTimeSerializer(DateTimeFormat.forPattern("yyyyMMddHHmmssSSS").withZoneUTC());
    private final static PeriodSerializer periodSerializer = new PeriodSerializer((new PeriodFormatterBuilder()).printZeroAlways().appendHours().appendSeparator(":").appendMinutes().appendSeparator(":").appendSecondsWithOptionalMillis().toFormatter());

    // endregion

    public MulticamVideoMrssParser(IProductLogger logger) {
        this.logger = logger;
        this.parserVd = new VideoDataXmlParser(logger);
    }

    @Override
    public VideoMrss parse(String data) {
        // Uses Jsoup's XML parser with an empty base URI, so element names keep their case and no
        // HTML structure is added around the input.
        Document doc = Jsoup.parse(data, "", Parser.xmlParser());

        VideoMrss resultRmss = new VideoMrss();

        // On this path the shared VideoMrss.empty instance is returned in place of the fresh
        // object created above, and the failure is logged only at DEBUG level.
        if (doc == null) {
            logger.deliverLog(LoggingLevel.DEBUG,  "failed parsing document",  "error", "multicam");
            resultRmss = VideoMrss.empty;
        } else {
            // Iterazione dei video presenti nell'xml
            for (Element rootElement : doc.select("videos > video")) {

                // Controllo che nel singolo <video> ci sono campi
                if(rootElement.childNodes().size() > 0) { 
                	// toString() gives the element's outer XML, so the inner parser receives the
                	// whole video element, tag included, not just its children.
                	VideoData videoData = parserVd.parse(rootElement.toString());
                    resultRmss.videos.add(videoData);
                } else{
            		// Adding the Empty placeholder keeps positions aligned, so the n-th matched
            		// element always maps to the n-th video in the result.
            		resultRmss.videos.add(VideoData.Empty);
                }
            }
        }

        return resultRmss;
    }
}

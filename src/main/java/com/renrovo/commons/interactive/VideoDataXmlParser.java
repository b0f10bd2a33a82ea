/*
 * Turns an XML string describing one video into a VideoData object using jsoup's XML parser. It
 * finds the first video element, reads the text of named child elements through safeTag, and
 * builds audio track, event and video source lists from nested elements. Two static serializers
 * convert time text: one for instants, one for hour:minute:second periods. A missing video
 * element, or any exception while fields are read, yields VideoData.Invalid instead of a partial
 * object.
 */
package com.renrovo.commons.interactive;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PeriodSerializer;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class VideoDataXmlParser implements IParser<VideoData> {

	protected static final String		DVRTYPESTRING_FULL		= "full";
	protected static final String		DVRTYPESTRING_LIMITED	= "limited";
	protected static final String		DVRTYPESTRING_NONE		= "none";
	/**
	 * Parses instants written as seventeen digits (year through milliseconds) and reads them as
	 * UTC; shared by timeCodeIn and the event start and end attributes.
	 */
	private static final DateTimeSerializer	dateSerializer	= new DateTimeSerializer(
																	DateTimeFormat.forPattern(
																			"yyyyMMddHHmmssSSS")
																			.withZoneUTC());
	/**
	 * Parses periods such as "01:02:03.500" into 1 hour, 2 minutes and 3.5 seconds; the
	 * millisecond part may be left off.
	 */
	private static final PeriodSerializer	periodSerializer = new PeriodSerializer(
																	new PeriodFormatterBuilder()
																			.printZeroAlways()
																			.appendHours()
																			.appendSeparator(":")
																			.appendMinutes()
																			.appendSeparator(":")
																			.appendSecondsWithOptionalMillis()
																			.toFormatter());

	private IProductLogger				logger;
	
	public VideoDataXmlParser(IProductLogger logger) {
		this.logger = logger;
	}

	@Override
	public VideoData parse(String content) {
		Document doc = Jsoup.parse(content, "", Parser.xmlParser());
		if (doc == null) {
			return VideoData.Empty;
		} else {
			VideoData videoData = new VideoData();
			// Takes the first video element anywhere in the document, so any others are ignored.
			Element rootElement = doc.select("video").first();
			if (rootElement == null) {
				return VideoData.Invalid;
			} else {
				try{
					videoData.videoid = safeTag(rootElement, "videoId"); 
					videoData.title = safeTag(rootElement, "title");
					videoData.description = safeTag(rootElement, "description");
					videoData.AssetID = safeTag(rootElement, "assetId");
					videoData.camId = safeTag(rootElement, "camId");
					videoData.category1 = safeTag(rootElement, "category1");
					videoData.category2 = safeTag(rootElement, "category2");
					videoData.category3 = safeTag(rootElement, "category3");
					videoData.category4 = safeTag(rootElement, "category4");
					videoData.category5 = safeTag(rootElement, "category5");
					videoData.category6 = safeTag(rootElement, "category6");
					videoData.category7 = safeTag(rootElement, "category7");
					videoData.category8 = safeTag(rootElement, "category8");
					videoData.category9 = safeTag(rootElement, "category9");
					videoData.category10 = safeTag(rootElement, "category10");
					videoData.publicationDate = safeTag(rootElement, "publicationDate");
					videoData.area = safeTag(rootElement, "area");
					videoData.kind = safeTag(rootElement, "kind");
					videoData.lang = safeTag(rootElement, "lang");
					videoData.section = safeTag(rootElement, "section");
					videoData.tournament = safeTag(rootElement,"tournament");
					// An absent assetState tag gives "", which fails to parse, so a missing or
					// non-numeric state falls back to ONDEMAND.
					try {
		                videoData.assetState = Integer.parseInt(safeTag(rootElement, "assetState"));
					} catch (NumberFormatException ex) {
						videoData.assetState = VideoData.ONDEMAND;
					}
					videoData.thumbnailurl = safeTag(rootElement, "thumbnailUrl");
					videoData.timeCodeIn = dateSerializer.deserializeForXml(safeTag(rootElement, "timeCodeIn"));
					videoData.trimIn = periodSerializer.deserializeForXml(safeTag(rootElement, "trimIn"));
					videoData.trimOut = periodSerializer.deserializeForXml(safeTag(rootElement, "trimOut"));
					// Elements.attr returns the attribute from the first matched element that has
					// it, or "" when none does.
					videoData.preroll = rootElement.getElementsByTag("preroll").attr("template");
					videoData.postroll = rootElement.getElementsByTag("postroll").attr("template");
					Elements elementDefault = rootElement.getElementsByTag("audioTracks");
					videoData.audioTracks.Default = elementDefault.attr("default");
					// A default that is present is trimmed; an absent one stays "".
					if(!videoData.audioTracks.Default.equals("")) videoData.audioTracks.Default = videoData.audioTracks.Default.trim();
					Elements elementAudioTracks = rootElement.select("audioTracks > audioTrack");
					for (int i = 0; i < elementAudioTracks.size(); i++) {
						VideoData.AudioTrack audio = new VideoData.AudioTrack();
						audio.id = elementAudioTracks.get(i).attr("id");
						audio.displayName = elementAudioTracks.get(i).attr("displayName");
						audio.lang = elementAudioTracks.get(i).attr("lang");
						// Only the exact lowercase string "true" enables a track; "True" or a
						// missing attribute gives false.
						audio.enabled = elementAudioTracks.get(i).attr("enabled").equals("true");
						// jsoup's select also matches the element it starts from, so this reads
						// the text of the audioTrack element itself.
						audio.label = safeTag(elementAudioTracks.get(i), "audioTrack");
						videoData.audioTracks.audioTrack.add(audio);
					}
					Elements elementEvents = rootElement.select("events > event");
					for (int i = 0; i < elementEvents.size(); i++) {
						VideoData.Event event = new VideoData.Event();
						event.id = elementEvents.get(i).attr("id");
						// Event times come from attributes, not child elements, in the same digit
						// format as timeCodeIn.
						event.start = dateSerializer.deserializeForXml(elementEvents.get(i).attr("start"));
						event.end = dateSerializer.deserializeForXml(elementEvents.get(i).attr("end"));
						videoData.events.events.add(event);
					}
					Elements elementVideoSources = rootElement.select("videoSources > videoSource");
					for (int i = 0; i < elementVideoSources.size(); i++) {
						VideoData.VideoSource videoSource = new VideoData.VideoSource();
						videoSource.format = elementVideoSources.get(i).attr("format");
						videoSource.offset = elementVideoSources.get(i).attr("offset");
						videoSource.uri = safeTag(elementVideoSources.get(i), "uri");
						String dvrTypeString = safeTag(elementVideoSources.get(i), "DVRType");
						// DVRType is only read for live assets; the text is lowercased first, so
						// "Limited" maps to 2, "FULL" to 1 and "none" to 3.
						if(videoData.assetState == VideoData.LIVE){
							if(dvrTypeString.toLowerCase().equals(DVRTYPESTRING_LIMITED)){
								this.logger.deliverLog(LoggingLevel.DEBUG, "DVR Type set to '" + DVRTYPESTRING_LIMITED + "' for format '" + videoSource.format + "'", "info", "VIDEODATA" );
								videoSource.dvrType = 2;
							} else if(dvrTypeString.toLowerCase().equals(DVRTYPESTRING_FULL)){
								this.logger.deliverLog(LoggingLevel.DEBUG, "DVR Type set to '" + DVRTYPESTRING_FULL + "' for format '" + videoSource.format + "'", "info", "VIDEODATA" );
								videoSource.dvrType = 1;
							} else if(dvrTypeString.toLowerCase().equals(DVRTYPESTRING_NONE)){
								this.logger.deliverLog(LoggingLevel.DEBUG, "DVR Type set to '" + DVRTYPESTRING_NONE + "' for format '" + videoSource.format + "'", "info", "VIDEODATA" );
								videoSource.dvrType = 3;
							} else if(dvrTypeString.toLowerCase().equals("")){
								this.logger.deliverLog(LoggingLevel.VERBOSE, "Missing or empty value for DVRType for format '" + videoSource.format + "', default value '" + DVRTYPESTRING_FULL + "' is set", "info", "VIDEODATA" );
								videoSource.dvrType = 1;
							} else{
								this.logger.deliverLog(LoggingLevel.STANDARD, "DVRType value wrong '" + dvrTypeString + "', for format '" + videoSource.format + "', default value '" + DVRTYPESTRING_FULL + "' is set", "info", "VIDEODATA" );
								videoSource.dvrType = 1;
							}
						} else { 
							videoSource.dvrType = 1;//default value in case of not live
						}
						videoData.videosources.videosources.add(videoSource);
					}
				} catch (Exception ex){
					return VideoData.Invalid;
				}
				// Logs the parsed start instant and both trims as milliseconds; this runs after
				// the try block, outside the catch.
				this.logger.deliverLog(LoggingLevel.DEBUG, "original timeCodeIn: "+videoData.timeCodeIn.toInstant().getMillis()+"\noriginal trimIn: "+videoData.trimIn.toStandardDuration().getMillis()+"\noriginal trimOut: "+ videoData.trimOut.toStandardDuration().getMillis(), "info", "VIDEODATA");
				return videoData;
			}
		}
	}

	/**
	 * Returns the text of the first element matching attrName as a CSS selector from element,
	 * searching all descendants and not just direct children, and "" when nothing matches, so
	 * callers get a non-null string for absent tags.
	 */
	private String safeTag(Element element, String attrName) {
		org.jsoup.nodes.Element elem = element.select(attrName).first();
		String result;
		if (elem == null)
			result = "";
		else {
			// text() joins the element's descendant text, so nested markup is flattened into one
			// string.
			result = elem.text();
			if (result == null)
				result = "";
		}
		return result;
	}
}

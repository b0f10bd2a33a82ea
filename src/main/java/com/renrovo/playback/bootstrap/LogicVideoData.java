package com.renrovo.playback.bootstrap;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class LogicVideoData {
	/**
	 * Mutates vd in place and returns that same object. If no source matches, videosource is ""
	 * and dvrType is 1. This is logged as an error, but vd is still returned.
	 */
	protected VideoData buildVideoData(VideoData vd, IProductLogger divaLogger, ITimeParser timeParser, IMediaPlayerFactory factory) {
		vd.eventID = filterVideoDataEvents(vd.events.events);
		VideoData.VideoSource videoSourceChosen = getVideoSourceAccordingToVideoFormat(vd.videosources.videosources, factory);
		vd.videosource = videoSourceChosen.equals(VideoData.VideoSource.Empty) ? "" : videoSourceChosen.uri;
		vd.dvrType = videoSourceChosen.equals(VideoData.VideoSource.Empty) ? 1 : videoSourceChosen.dvrType;
		vd.videoFormat = videoSourceChosen.format;
		// Must run after a source is chosen, because the offset is read from that source.
		VideoData vdnew = calculateTemporalIndicators(vd, videoSourceChosen,timeParser);
		if (vdnew.videosource.equals(""))
			divaLogger.deliverLog(LoggingLevel.STANDARD, "No suitable video format URL found inside the current videodata, cannot proceed with the playback.", "error", "VIDEODATA");
		vdnew.originaVideoSource = vdnew.videosource;
		// Needs timeCodeIn, trimIn and trimOut to be non-null.
		divaLogger.deliverLog(LoggingLevel.DEBUG, "new videoData" + "\n" + 
		"eventID: " + vdnew.eventID + "\n" +
		"videoSource: " + vdnew.videosource + "\n" +
		"originalVideoSource: " + vdnew.originaVideoSource + "\n" +
		"timeCodeIn: " + vdnew.timeCodeIn.toInstant().getMillis() + "\n" +
		"trimIn: " + vdnew.trimIn.toStandardDuration().getMillis()+ "\n" +
		"trimOut: " + vdnew.trimOut.toStandardDuration().getMillis(), "info", "VIDEODATA");
		return vdnew;
	}
	
	private VideoData calculateTemporalIndicators(final VideoData vd, final VideoData.VideoSource videoSourceChosen, ITimeParser timeParser) {
		// An offset the parser rejects with IllegalArgumentException counts as zero.
		int offset = 0;
		try {
			offset = timeParser.parseTime(videoSourceChosen.offset, true);
		} catch (IllegalArgumentException iae) {
		}
		
		DateTime timeCodeIn = vd.timeCodeIn;
		Period trimIn = vd.trimIn;
		Period trimOut = vd.trimOut;
		
		vd.timeCodeIn = timeCodeIn.plusMillis(offset);
		// we prevent timeCodeIn to go before 0 since it's not really expected to go there
		if (vd.timeCodeIn.getMillis() < 0)
			vd.timeCodeIn = new DateTime(0);
		
		// Only positive trims are shifted. With offset 5000 ms, timeCodeIn moves 5000 ms later and
		// trimIn 8000 becomes 3000. A trimIn of 3000 would become -2000 and is clamped to zero.
		vd.trimIn = trimIn.toStandardDuration().getMillis() > 0 ? trimIn.minusMillis(offset) : Period.ZERO;
		// we prevent trimIn to become negative since it's not really expected to go there
		if (vd.trimIn.toStandardDuration().getMillis() < 0)
			vd.trimIn = Period.ZERO;
		
		vd.trimOut = trimOut.toStandardDuration().getMillis() > 0 ? trimOut.minusMillis(offset) : Period.ZERO;
		// we prevent trimOut to become negative since it's not really expected to go there
		if (vd.trimOut.toStandardDuration().getMillis() < 0)
			vd.trimOut = Period.ZERO;
		
		return vd;
	}

	/**
	 * Preference follows the factory's supported-format order, not the list order. Within one
	 * format the first matching source wins. An empty list never consults the factory.
	 */
	private VideoData.VideoSource getVideoSourceAccordingToVideoFormat(final List<VideoData.VideoSource> videosources, final IMediaPlayerFactory factory) {
		VideoData.VideoSource result = VideoData.VideoSource.Empty;
		if (videosources.size() > 0) {
			result = Iterables.monoFrom(factory.getSupportVideoFormat())
					.select(new Func<String, VideoData.VideoSource>() {
						@Override
						public VideoData.VideoSource invoke(final String formatRequested) {
							for (VideoData.VideoSource videoSource : videosources) {
								if (videoSource.format.equals(formatRequested))
									return videoSource;
							}
							return VideoData.VideoSource.Empty;
						}
					})
					.where(new Predicate<VideoData.VideoSource>() {
						@Override
						public Boolean invoke(VideoData.VideoSource videoSourceFound) {
							return !videoSourceFound.equals(VideoData.VideoSource.Empty);
						}
					})
					.firstOrDefault();
					// firstOrDefault gives null when no supported format matched any source.
					if (result == null)
						result = VideoData.VideoSource.Empty;
		}
		return result;
	}
	
	private String filterVideoDataEvents(final List<VideoData.Event> events) {
		String eventID = "";
		if (events.size() > 0) {
			// Only the first event's id is used. An empty list gives "".
			VideoData.Event event = Iterables.monoFrom(events)
					.firstOrDefault();
			eventID = event.id;
		}
		return eventID;
	}

}

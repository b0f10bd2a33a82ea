/*
 * Translates player analytics events into comScore streaming calls. The constructor configures the
 * global comScore object through static calls, creates one StreamSense and fills the map from
 * event-type strings to EventType. track looks each event up in that map. Depending on the event,
 * it sets playlist or clip metadata on the StreamSense or sends it a timed notification. The clip
 * counter and playlist stay on this instance across calls, so clips are numbered in arrival order
 * for the receiver's whole lifetime. startSession starts comScore and labels the StreamSense with
 * the player name and version.
 */
package com.renrovo.diva.comscore;

import android.content.Context;

import com.comscore.analytics.comScore;
import com.comscore.streaming.StreamSense;
import com.comscore.streaming.StreamSenseEventType;
import com.comscore.utils.TransmissionMode;
import com.renrovo.analytics.AnalyticsEvent;
import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;

import java.util.HashMap;

public class ComscoreReceiver implements IAnalyticsEventReceiver {

	/**
	 * Internal event kinds that track switches on; createEventsDictionary maps the incoming type
	 * strings onto them.
	 */
	public static enum EventType {
		videoOpen,
		adStart,
		adClick,
		adStop,
		videoStart,
		videoPlay,
		videoPause,
		videoSeek,
		videoEnd,
		windowClose
	};
	
	/**
	 * Set to true once the global comScore settings have been applied in the constructor.
	 */
	private boolean comscoreInitialized = false;
	private String playlistName = "";
	private String versionName = "";
	
	private Context context;
	private StreamSense streamSense;
	/**
	 * Running clip index sent as ns_st_cn; both ad_start and video_start increment it and nothing
	 * resets it, so an ad followed by its video gets 1 then 2.
	 */
	private int clipNumber;
	private IProductLogger logger;
	/**
	 * Event types missing from this map are ignored by track.
	 */
	private HashMap<String, EventType> events;
	private String appName;
	
	public ComscoreReceiver(Context context, String customerC2, String appName, String publisherSecret, String liveTransmissionMode, String offlineTransmissionMode, boolean keepAliveEnabled, String pixelURL, String playlistName, String versionName, IProductLogger logger, IPathComposer pathComposer) {
		this.context = context;
		this.appName = pathComposer.compose(appName);
		this.events = new HashMap<String, ComscoreReceiver.EventType>();
		this.clipNumber = 0;
		this.playlistName = playlistName;
		this.versionName = versionName;
		this.logger = logger;

		// Logs the composed identifiers but masks the publisher secret: it shows "***" when set,
		// and an empty string when null or empty.
		this.logger.deliverLog(LoggingLevel.DEBUG, "appName: " + this.appName +
									                          " customerC2: " + pathComposer.compose(customerC2) +
									                          " publisherSecret: " + (publisherSecret == null || publisherSecret.equals("") ? "" : "***") +
									                          " pixelURL: " + pathComposer.compose(pixelURL), "info", "tracking");

		// Global comScore setup is skipped when customerC2 is empty, but the StreamSense below is
		// still created, so track still feeds it.
		if (!this.comscoreInitialized && !customerC2.equals("")) {
			this.logger.deliverLog(LoggingLevel.DEBUG, "init Comscore - " + pathComposer.compose(customerC2), "info", "tracking");

			comScore.setAppContext(this.context.getApplicationContext());
			comScore.setCustomerC2(pathComposer.compose(customerC2));
			comScore.setPublisherSecret(pathComposer.compose(publisherSecret));
			comScore.setAppName(this.appName);
			comScore.allowLiveTransmission(TransmissionMode.valueOf(liveTransmissionMode));
			comScore.allowOfflineTransmission(TransmissionMode.valueOf(offlineTransmissionMode));
			comScore.setKeepAliveEnabled(keepAliveEnabled);
			comScore.setPixelURL(pathComposer.compose(pixelURL));
			this.comscoreInitialized = true;
		}
		this.streamSense = new StreamSense();
		// Starts with no playlist; video_open sets one and video_close clears it again.
		this.streamSense.setPlaylist(null);
		// Fills the map created above in place and returns that same map.
		this.events = createEventsDictionary();
	}
	
	/**
	 * Only payloads in the event category are handled. Time and duration arguments go through
	 * convertToLongFromString and are multiplied by 1000, so a time of "12" is sent as 12000 and a
	 * missing or non-numeric one as 0.
	 */
	@Override
	public void track(AnalyticsPayload payload) {
		if(payload.category.equals(AnalyticsPayload.CATEGORY_EVENT)) {
			AnalyticsEvent event = payload.getAnalyticsEvent();
			if(this.events.containsKey(event.getType())) {
				EventType type = this.events.get(event.getType());
				switch(type) {
					case videoOpen:
						HashMap<String, String> playlist = new HashMap<String, String>();							
						// With the default playlist name and a videoId of "v42", the label becomes
						// "Diva Playlist: v42".
						playlist.put("ns_st_pl", (playlistName + ": ") + event.getEventArgumentsEntry("videoId"));
						this.streamSense.setPlaylist(playlist);
					break;
					case adStart:
						// Ads draw their clip number from the same counter as videos.
						this.clipNumber++;
						HashMap<String, String> adclip = new HashMap<String, String>();
						adclip.put("ns_st_cn", Integer.toString(this.clipNumber));
						adclip.put("ns_st_ci", event.getEventArgumentsEntry("ad_id"));
						adclip.put("ns_st_cl", Long.toString(this.convertToLongFromString(event.getEventArgumentsEntry("duration")) * 1000));
						adclip.put("ns_st_ep", event.getEventArgumentsEntry("videoTitle"));
						adclip.put("ns_st_pn", "1");
						adclip.put("ns_st_tp", "1");
						adclip.put("ns_st_ty", event.getEventArgumentsEntry("ad_type"));
						// ns_st_ad marks this clip as an ad; the video clip below sets the same
						// labels without it and takes its type from videoType instead of ad_type.
						adclip.put("ns_st_ad", "1");
						this.streamSense.setClip(adclip);
		
						HashMap<String, String> eventsLabels = new HashMap<String, String>();
						eventsLabels.put("ns_st_ev", "start ad");
						this.streamSense.notify(StreamSenseEventType.AD_PLAY, eventsLabels, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);						
					break;
					case adClick:
						HashMap<String, String> eventsLabelsAd = new HashMap<String, String>();
						eventsLabelsAd.put("ns_st_ui", "clicking ad");
						this.streamSense.notify(StreamSenseEventType.AD_CLICK, eventsLabelsAd, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);						
					break;
					case adStop:
						HashMap<String, String> adStop = new HashMap<String, String>();
						adStop.put("ns_st_ev", "stop ad");						
						this.streamSense.notify(StreamSenseEventType.AD_END, adStop, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);
					break;
					case videoStart:
						this.clipNumber++;
						HashMap<String, String> clip = new HashMap<String, String>();
						clip.put("ns_st_cn", Integer.toString(this.clipNumber));
						clip.put("ns_st_ci", event.getEventArgumentsEntry("videoId"));
						clip.put("ns_st_cl", Long.toString(this.convertToLongFromString(event.getEventArgumentsEntry("duration")) * 1000));
						clip.put("ns_st_ep", event.getEventArgumentsEntry("videoTitle"));
						clip.put("ns_st_pn", "1");
						clip.put("ns_st_tp", "1");
						clip.put("ns_st_ty", event.getEventArgumentsEntry("videoType"));		
						this.streamSense.setClip(clip);
					break;
					case videoPlay:
						this.streamSense.notify(StreamSenseEventType.PLAY, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);	
					break;
					case videoPause:						
						this.streamSense.notify(StreamSenseEventType.PAUSE, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);
					break;
					// A seek is reported as a PLAY notification carrying a "seeking" ns_st_ui
					// label, not as a separate event type.
					case videoSeek:
						HashMap<String, String> seekEvent = new HashMap<String, String>();
						seekEvent.put("ns_st_ui", "seeking");
						this.streamSense.notify(StreamSenseEventType.PLAY, seekEvent, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);	
					break;
					case videoEnd:
						HashMap<String, String> end = new HashMap<String, String>();
						end.put("ns_st_pe", "1");
						this.streamSense.notify(StreamSenseEventType.END, end, this.convertToLongFromString(event.getEventArgumentsEntry("time")) * 1000);
					break;
					// Reached from the "video_close" key and drops the playlist set by video_open.
					case windowClose:
						this.streamSense.setPlaylist(null);
					break;
					default:
					break;
				}
			}
		}
	}

	/**
	 * Starts comScore, then labels the StreamSense with the composed app name as ns_st_mp and the
	 * version name as ns_st_mv.
	 */
	@Override
	public void startSession() {
		comScore.start();
		initializePageView (appName);
	}

	/**
	 * Does nothing; comScore and the StreamSense stay as they are.
	 */
	@Override
	public void stopSession() {
	}
	
	private void initializePageView(String homeScreenName)
    {
        this.streamSense.setLabel("ns_st_mp", homeScreenName);
        this.streamSense.setLabel("ns_st_mv", this.versionName);        
    }
	
	private HashMap<String, EventType> createEventsDictionary() {
		this.events.put("video_open", EventType.videoOpen);
		this.events.put("ad_start", EventType.adStart);
		this.events.put("ad_single_click", EventType.adClick);
		this.events.put("ad_stop", EventType.adStop);
		this.events.put("video_start", EventType.videoStart);
		this.events.put("video_play", EventType.videoPlay);
		this.events.put("video_pause", EventType.videoPause);
		this.events.put("video_seek", EventType.videoSeek);
		this.events.put("video_end", EventType.videoEnd);
		this.events.put("video_close", EventType.windowClose);
		return this.events;
	}

	@Override
	public void isFinished() {
		this.logger.deliverLog(LoggingLevel.DEBUG, "finish load comscore", "info", "tracking");
	}	
	
	/**
	 * Parses with Long.decode, so "0x10" gives 16 and a leading zero reads as octal ("010" gives
	 * 8); null, empty or unparsable input yields 0 instead of throwing.
	 */
	private long convertToLongFromString(String duration) {
		long res = 0;
		if (duration != null && !duration.equals("")) {
			try {
				res = Long.decode(duration);
			} catch (NumberFormatException e) {}
		}
		return res;
	}
	

}

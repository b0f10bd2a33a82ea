/*
 * Holds a shared string map of video metrics, backed by three millisecond accumulators. Each
 * status update adds the elapsed delay to either paused or viewing time, and always to time on
 * video, then writes the totals into the map as whole seconds. The other keys are seeded with zero
 * and otherwise set through updateEventVideoArguments; reset restores the seeded state.
 */
package com.renrovo.analytics;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.PlayerStatus;

import java.util.HashMap;

public class CollectorEventsVideo implements ICollectorEventsVideo {
	
	@IInjector.Inject private IProductLogger logger;
	public static final String PLAY = "play";
	public static final String ERROR = "error";
	public static final String PAUSE = "pause";
	
	private HashMap<String,String> argumentsEventVideo;
	
	private int totalTimeView = 0;
	private int totalTimePaused = 0;
	private int totalTimeOnVideo = 0;

	 

	@IInjector.InjectCompleted
    protected void created(){
		// Seeds every key so readers such as the timer find a number rather than null; the status
		// starts empty.
		argumentsEventVideo = new HashMap<String,String>();
		argumentsEventVideo.put("video_duration", Long.toString(0));
		argumentsEventVideo.put("video_current_time", Long.toString(0));
		argumentsEventVideo.put("video_current_bitrate", Long.toString(0));
		argumentsEventVideo.put("video_max_time_reach", Long.toString(0));
		argumentsEventVideo.put("video_max_precentage_reach", Long.toString(0));
		argumentsEventVideo.put("video_current_status", "");
		argumentsEventVideo.put("video_total_time_paused", Long.toString(0));
		argumentsEventVideo.put("video_total_time_view", Long.toString(0));
		argumentsEventVideo.put("video_total_time_on_video", Long.toString(0));
    }
	
	@Override
	public HashMap<String, String> getEventVideoArguments() {
		return this.argumentsEventVideo;
	}
	
	@Override
	public void updateEventVideoArguments(String key, String value) {
		this.argumentsEventVideo.put(key,value);
	}
	
	@Override
	public void updateEventVideoArgumentsBasedOnStatus(String status, int delay) {
		
		// The status is compared with enum names; a null status throws NullPointerException.
		if(status.equals(PlayerStatus.Paused.toString())){
			
			argumentsEventVideo.put("video_current_status", PAUSE);
			
			totalTimePaused += delay;		
			// Integer division truncates: three 400 ms paused updates give 1200, and the map shows
			// 1.
			argumentsEventVideo.put("video_total_time_paused", Integer.toString(totalTimePaused/1000));
		
		} else if (status.equals(PlayerStatus.Error.toString())){
			
			// An error adds nothing to view or pause time, only to time on video.
			argumentsEventVideo.put("video_current_status", ERROR);
			
		} else {
			// Any other status, including unknown ones, counts as playing.
			argumentsEventVideo.put("video_current_status", PLAY);

			totalTimeView += delay;
			argumentsEventVideo.put("video_total_time_view", Integer.toString(totalTimeView/1000));
		}
		
		// Every call adds to time on video whatever the status, so it equals paused plus viewed
		// plus error time.
		totalTimeOnVideo += delay;
		argumentsEventVideo.put("video_total_time_on_video", Integer.toString(totalTimeOnVideo/1000));
	}
	
	@Override
	public void resetEventsArguments(){
		totalTimeOnVideo = 0;
		totalTimePaused = 0;
		totalTimeView = 0;

		argumentsEventVideo.put("video_duration", Long.toString(0));
		argumentsEventVideo.put("video_current_time", Long.toString(0));
		argumentsEventVideo.put("video_current_bitrate", Long.toString(0));
		argumentsEventVideo.put("video_max_time_reach", Long.toString(0));
		argumentsEventVideo.put("video_max_precentage_reach", Long.toString(0));
		argumentsEventVideo.put("video_current_status", "");
		argumentsEventVideo.put("video_total_time_paused", Long.toString(0));
		argumentsEventVideo.put("video_total_time_view", Long.toString(0));
		argumentsEventVideo.put("video_total_time_on_video", Long.toString(0));
	}
}

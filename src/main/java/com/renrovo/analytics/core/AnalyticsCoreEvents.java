/*
 * Defines the string vocabulary for player analytics, meaning event names and argument keys
 * grouped by feature in nested constant classes, and one AnalyticsEvent subclass for each event.
 * Each feature has an intermediate base class that only forwards a name and the interactive flag
 * to AnalyticsEvent. Each concrete subclass fixes its name from a constant and then passes its
 * arguments to setEventArgumentEntry, which it inherits from AnalyticsEvent. Arguments arrive in
 * three forms: Strings passed through unchanged, numbers turned into decimal text with
 * Integer.toString or Long.toString, or a HashMap built by the caller whose entries are copied one
 * by one. Constructors do all the work, and no instance fields or mutable static state are
 * declared here.
 */
package com.renrovo.analytics.core;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * Acts as a namespace. Every member is static, so callers write, for example, new
 * AnalyticsCoreEvents.AnalyticsVideoPlay(...) without needing an outer instance.
 */
public class AnalyticsCoreEvents {

	public static final String GENERIC_TRACK_ITEM_TYPE = "generic";
	
	/**
	 * Holds name and key strings grouped by feature. Names go to the super constructor, and keys
	 * go to setEventArgumentEntry. Both kinds can sit side by side in one group: Video holds
	 * D3_VIDEO_PLAY as a name and D3_VIDEO_SEEK_TIME as a key. Values are lower snake case, except
	 * in Base, where they are camelCase.
	 */
	public static class Events{
		/**
		 * No constructor below names these camelCase keys directly. Within this class, they can
		 * reach an event only through a map that the caller passes to one of the map-taking video
		 * constructors.
		 */
		public static class Base{
			public static final String base_arg_videoId = "videoId";     
			public static final String base_arg_videoTitle = "videoTitle";     
			public static final String base_arg_publicationDate = "publicationDate";     
			public static final String base_arg_duration = "duration";     
			public static final String base_arg_assetId = "assetId";     
			public static final String base_arg_eventId = "eventId";     
			public static final String base_arg_tournament = "tournament";     
			public static final String base_arg_lang = "lang";     
			public static final String base_arg_time = "time";     
			/**
			 * The number is part of the key text, so each of the ten category keys is a separate
			 * constant running from "category1" to "category10".
			 */
			public static final String base_arg_category1 = "category1";     
			public static final String base_arg_category2 = "category2";     
			public static final String base_arg_category3 = "category3";     
			public static final String base_arg_category4 = "category4";     
			public static final String base_arg_category5 = "category5";     
			public static final String base_arg_category6 = "category6";     
			public static final String base_arg_category7 = "category7";     
			public static final String base_arg_category8 = "category8";     
			public static final String base_arg_category9 = "category9";     
			public static final String base_arg_category10 = "category10";     
			public static final String base_arg_section = "section";     
			public static final String base_arg_videoType = "videoType";   
			   
			public static final String base_arg_kind = "kind";     
			public static final String base_arg_thumbnailUrl = "thumbnailUrl";   
			public static final String base_arg_description = "description";     
			public static final String base_arg_preroll = "preroll";     
			public static final String base_arg_postroll = "postroll";     
			public static final String base_arg_assetState = "assetState";     
			/**
			 * The constant's name and its value differ: the key text is "videoDisplayMode", not
			 * "displayMode". It is also distinct from Video.D3_VIDEO_DISPLAY_MODE
			 * ("video_display_mode"), which AnalyticsVideoOpen and AnalyticsChromecastClick set,
			 * so a receiver that matches on one text will not see the other.
			 */
			public static final String base_arg_displayMode = "videoDisplayMode";
			public static final String base_arg_videoSource = "videoSource";  
			public static final String base_arg_area = "area";  
		}
		public static class Chapter{
			
		}
		public static class Social{
			
		}
		/**
		 * Holds only event names. None of the three wizard events below sets an argument.
		 */
		public static class Wizard{
			public static final String D3_WIZARD_OPEN = "wizard_open";       
			public static final String D3_WIZARD_CLOSE = "wizard_close";       
			public static final String D3_WIZARD_AUTO_OPEN = "wizard_auto_open";       
		}
		/**
		 * Five event names followed by three argument keys. D3_SELECTED_VIDEO_ID has the same text
		 * as Alert.D3_SELECTED_VIDEO_ID, so multicam events and alert events report the selected
		 * video under one shared key. Changing one constant without the other would split them.
		 */
		public static class Multicam{
			public static final String D3_MULTICAM_OPEN = "multicam_open";         
			public static final String D3_MULTICAM_CLOSE = "multicam_close";         
			public static final String D3_MULTICAM_FIELD_CLICK = "multicam_field_click";         
			public static final String D3_MULTICAM_LIST_CLICK = "multicam_list_click";         
			public static final String D3_MULTICAM_FIELD_CAMERA_CLICK = "multicam_field_camera_click";         
			public static final String D3_MULTICAM_TYPE = "multicam_type";
			public static final String D3_SELECTED_VIDEO_ID = "selected_video_id"; 
			public static final String D3_SELECTED_CAM_ID = "selected_cam_id";  
		}
		/**
		 * Mixes event names such as play, pause and seek with argument keys. The only keys set by
		 * constructors in this class are D3_VIDEO_SEEK_TIME and D3_VIDEO_DISPLAY_MODE. Other keys,
		 * such as D3_VIDEO_TOTAL_TIME_VIEW, appear on an event only if a caller puts them in the
		 * map.
		 */
		public static class Video {
			public static final String D3_VIDEO_ERROR = "video_error";     
			public static final String D3_VIDEO_PAUSE = "video_pause";     
			public static final String D3_VIDEO_PLAY = "video_play";     
			public static final String D3_VIDEO_SEEK = "video_seek";    
			public static final String D3_VIDEO_SEEK_TIME = "video_seek_time";     
			public static final String D3_VIDEO_PLAYBACK_INFO_EVENT = "video_playback_info_event";     
			public static final String D3_VIDEO_TOTAL_TIME_VIEW = "video_total_time_view";  
			public static final String D3_VIDEO_TOTAL_TIME_PAUSED = "video_total_time_paused";  
			public static final String D3_VIDEO_TOTAL_TIME_ON_VIDEO	= "video_total_time_on_video";
			public static final String D3_VIDEO_LAST_TIME_VIEW = "video_last_time_view";
			public static final String D3_VIDEO_CURRENT_STATUS	= "video_current_status";
			public static final String D3_VIDEO_CURRENT_TIME = "video_current_time";
			public static final String D3_VIDEO_CURRENT_BITRATE = "video_current_bitrate";
			public static final String D3_VIDEO_DURATION = "video_duration";
			public static final String D3_VIDEO_MAX_TIME_REACH = "video_max_time_reach";
			public static final String D3_VIDEO_MAX_PRECENTAGE_REACH = "video_max_precentage_reach";
			public static final String D3_VIDEO_END = "video_end";     
			public static final String D3_VIDEO_START = "video_start"; 
			public static final String D3_VIDEO_CLOSE = "video_close"; 
			public static final String D3_VIDEO_OPEN = "video_open";     
			public static final String D3_VIDEO_DISPLAY_MODE = "video_display_mode";   
			public static final String D3_PLAYER_OPEN = "player_open";
		}
		/**
		 * Three event names share the two keys D3_MARKER_TYPE and D3_MARKER_TIME, and every marker
		 * event below sets both.
		 */
		public static class Markers{
			public static final String D3_MARKER_OPEN = "marker_open";   
			public static final String D3_MARKER_TOOLTIP_CLICK = "marker_tooltip_click";   
			public static final String D3_MARKER_MULTICAM_CLICK = "marker_multicam_click";   
			public static final String D3_MARKER_TYPE = "marker_type";
			public static final String D3_MARKER_TIME = "marker_time";
		}
		/**
		 * Two commentary names and two keys. Both commentary events also set
		 * Overlay.D3_OVERLAY_ID, so they carry three keys taken from two groups.
		 */
		public static class PlayByPlay{
			public static final String D3_COMMENTARY_CLICK ="commentary_click";  
			public static final String D3_COMMENTARY_MULTICAM_CLICK ="commentary_multicam_click";  
			public static final String D3_PLAYBYPLAY_TYPE = "playbyplay_type";
			public static final String D3_PLAYBYPLAY_TIME = "playbyplay_time";
		}
		
		/**
		 * Holds only event names. The single argument any chromecast event sets, on a click, uses
		 * a key from Video.
		 */
		public static class Chromecast{
			// video chromecast
			public static final String D3_CHROMECAST_CLICK = "chromecast_click";       
			public static final String D3_CHROMECAST_OPEN = "chromecast_open";     
			public static final String D3_CHROMECAST_CLOSE = "chromecast_close";     
			public static final String D3_CHROMECAST_PAUSE_CLICK = "chromecast_pause_click";   
			public static final String D3_CHROMECAST_PLAY_CLICK = "chromecast_play_click";   
			public static final String D3_CHROMECAST_SEEKBAR_CLICK = "chromecast_seekbar_click";   
			public static final String D3_CHROMECAST_FOREGROUND = "chromecast_foreground";   
			public static final String D3_CHROMECAST_BACKGROUND = "chromecast_background";                                                      
		}
		/**
		 * Six event names and three audio keys. The audio keys are set only by
		 * AnalyticsSettingsPanelAudioSelection.
		 */
		public static class SettingsPanel{
			// settings panel
			public static final String D3_SETTINGS_OPEN = "settings_open";       
			public static final String D3_SETTINGS_CLOSE= "settings_close";
			public static final String D3_SETTINGS_WIZARD_CLICK = "settings_wizard_click";       	
			public static final String D3_SETTINGS_AUDIO_SELECTION= "settings_audio_selection";       	
			public static final String D3_SETTINGS_CLOSEDCAPTION_ENABLED= "settings_closedcaption_enabled";       	
			public static final String D3_SETTINGS_CLOSEDCAPTION_DISABLED= "settings_closedcaption_disabled";    
			public static final String D3_AUDIO_VALUE = "audio_value"; 
			public static final String D3_AUDIO_LANG = "audio_lang";                                                             
			public static final String D3_AUDIO_DISPLAY_NAME = "audio_display_name"; 
		}
		
		/**
		 * Eight event names, AD_START and AD_STOP plus six SINGLE names, and eight keys. The start
		 * and stop events set four keys (type, items, id, name), and each SINGLE event sets all
		 * eight.
		 */
		public static class Advertising{
			public static final String D3_AD_START = "ad_start";     
			public static final String D3_AD_STOP = "ad_stop";     
			public static final String D3_AD_SINGLE_START = "ad_single_start";       
			public static final String D3_AD_SINGLE_FAIL = "ad_single_fail";       
			public static final String D3_AD_SINGLE_STOP = "ad_single_stop";   
			public static final String D3_AD_SINGLE_PAUSE = "ad_single_pause";  
			public static final String D3_AD_SINGLE_RESUME = "ad_single_resume";
			public static final String D3_AD_SINGLE_CLICK = "ad_single_click"; 
			public static final String D3_AD_TYPE = "ad_type";
			public static final String D3_AD_ITEMS = "ad_items";
			public static final String D3_AD_ID = "ad_id";                                                        
			public static final String D3_AD_NAME = "ad_name"; 
			public static final String D3_AD_NUMBER = "ad_number"; 
			public static final String D3_AD_DURATION = "ad_duration"; 
			public static final String D3_AD_TITLE = "ad_title";                                                 
			public static final String D3_AD_VAST = "ad_vast";
		}
		/**
		 * Eight event names plus D3_OVERLAY_ID, the one key that every overlay event sets.
		 * Commentary and video-list events set the same key as well.
		 */
		public static class Overlay{
			public static final String D3_OVERLAY_OPEN = "overlay_open";         
			public static final String D3_OVERLAY_CLOSE = "overlay_close";         
			public static final String D3_OVERLAY_TAB_CLICK = "overlay_tab_click";         
			public static final String D3_OVERLAY_HTML_LINK = "overlay_html_link";         
			public static final String D3_OVERLAY_HTML_SEEK = "overlay_html_seek";         
			public static final String D3_OVERLAY_HTML_VIDEO_LOAD = "overlay_html_video_load";   
			public static final String D3_OVERLAY_HTML_CLOSE = "overlay_html_close";         
			public static final String D3_OVERLAY_ID = "overlay_id";         
			public static final String D3_OVERLAY_HTML_NAVIGATION = "overlay_html_navigation";     
					
		}
		/**
		 * Four event names and two keys. All four alert events set both keys, in the same order.
		 */
		public static class Alert{
			public static final String D3_ALERT_OPEN = "alert_open";         
			public static final String D3_ALERT_CLOSE = "alert_close";         
			public static final String D3_ALERT_CLOSE_CLICK = "alert_close_click";         
			public static final String D3_ALERT_CLICK = "alert_click";   
			public static final String D3_ALERT_TYPE = "alert_type";       
			public static final String D3_SELECTED_VIDEO_ID = "selected_video_id";
		}
		/**
		 * One event name and one type key. The item-click event also sets Overlay.D3_OVERLAY_ID.
		 */
		public static class VideoList {
			public static final String D3_VIDEOLIST_ITEM_CLICK = "videolist_item_click";
			public static final String D3_VIDEOLIST_TYPE = "videolist_type";
		}
		
	}
	
	// events
	
	public static class  AnalyticsVideoEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag unchanged. The subclasses below each fix the
		 * name to a Video constant, whereas this public constructor accepts any name.
		 */
		public AnalyticsVideoEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class  AnalyticsPlayerOpen extends AnalyticsVideoEvent{

		/**
		 * Carries no arguments, only the fixed D3_PLAYER_OPEN name and the interactive flag.
		 */
		public AnalyticsPlayerOpen(boolean interactive) {
			super(Events.Video.D3_PLAYER_OPEN, interactive);
		}
	}
	
	public static class AnalyticsVideoOpen extends AnalyticsVideoEvent {

		public AnalyticsVideoOpen(String videoDisplayMode, boolean interactive) {
			super(Events.Video.D3_VIDEO_OPEN, interactive);
			// Stores the display mode under Video.D3_VIDEO_DISPLAY_MODE, the same key that
			// AnalyticsChromecastClick uses for its display mode.
			setEventArgumentEntry(Events.Video.D3_VIDEO_DISPLAY_MODE, videoDisplayMode);
		}
		
	}
	
	public static class AnalyticsVideoClose extends AnalyticsVideoEvent {

		/**
		 * Copies every entry of the caller's map through setEventArgumentEntry after super has set
		 * the name. A null map throws NullPointerException at entrySet(), and an empty map makes
		 * no argument calls. The map is read once, during construction, and its reference is not
		 * kept here, so later puts or removes on it do not reach this event through this
		 * constructor.
		 */
		public AnalyticsVideoClose(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_CLOSE, interactive);
			// HashMap iteration order is unspecified, so the order of the setEventArgumentEntry
			// calls follows no rule the caller can control. Modifying the map from another thread
			// during this loop may throw ConcurrentModificationException, so the map should be
			// complete before construction.
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				// Both key and value are Strings, passed as they are. Neither is checked for null
				// or empty here.
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
		}
		
	}
	
	public static class AnalyticsVideoStart extends AnalyticsVideoEvent {

		/**
		 * Uses the same entry-copy loop as AnalyticsVideoClose, including its null-map and
		 * empty-map behaviour. Only the event name differs.
		 */
		public AnalyticsVideoStart(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_START, interactive);
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
		}
		
	}
	

	public static class AnalyticsVideoEnd extends AnalyticsVideoEvent {

		/**
		 * Uses the same copy loop with the D3_VIDEO_END name. The arguments come entirely from the
		 * caller's map.
		 */
		public AnalyticsVideoEnd(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_END, interactive);
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
		
		}
		
	}
	
	public static class AnalyticsVideoPlaybackInfo extends AnalyticsVideoEvent {

		/**
		 * Uses the same copy loop under D3_VIDEO_PLAYBACK_INFO_EVENT. This is the only event here
		 * that is built purely from map data and named as an info event, so the receiver sees
		 * exactly the keys the caller chose.
		 */
		public AnalyticsVideoPlaybackInfo(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_PLAYBACK_INFO_EVENT, interactive);
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
		
		}
		
	}
	
	public static class AnalyticsVideoSeek extends AnalyticsVideoEvent {

		/**
		 * Combines the map copy with one formatted value. videoSeekTime is a primitive long, so it
		 * cannot be null, and Long.toString produces signed decimal text: 12500 becomes "12500"
		 * and -1 becomes "-1".
		 */
		public AnalyticsVideoSeek(HashMap<String,String> eventArguments, long videoSeekTime, boolean interactive) {
			super(Events.Video.D3_VIDEO_SEEK, interactive);
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
			// Runs after the loop, so this call always comes last. If the map also held a
			// "video_seek_time" entry, this explicit value is the later of the two calls for that
			// key.
			this.setEventArgumentEntry(Events.Video.D3_VIDEO_SEEK_TIME, Long.toString(videoSeekTime));
			
			
		}
		
	}
	
	public static class AnalyticsVideoPlay extends AnalyticsVideoEvent {

		/**
		 * Uses the same map-copy loop under D3_VIDEO_PLAY, with no extra formatted arguments.
		 */
		public AnalyticsVideoPlay(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_PLAY, interactive);
			
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
		}
		
	}
	
	public static class AnalyticsVideoPause extends AnalyticsVideoEvent {

		/**
		 * Uses the same map-copy loop under D3_VIDEO_PAUSE. The caller supplies all argument keys.
		 */
		public AnalyticsVideoPause(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_PAUSE, interactive);
			
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
			
		}
		
	}
	
	public static class AnalyticsVideoError extends AnalyticsVideoEvent {

		/**
		 * Uses the same map-copy loop under D3_VIDEO_ERROR. No error detail is added here beyond
		 * what the map contains.
		 */
		public AnalyticsVideoError(HashMap<String,String> eventArguments, boolean interactive) {
			super(Events.Video.D3_VIDEO_ERROR, interactive);
			
			Iterator<Entry<String, String>> iterMapParameter = eventArguments.entrySet().iterator();	
			while (iterMapParameter.hasNext()) {
				Entry<String, String> entryParameter =  iterMapParameter.next();
				
				this.setEventArgumentEntry(entryParameter.getKey(), entryParameter.getValue());

			} 
			
		}
		
	}
	
	public static class  AnalyticsDataOverlayEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag only. Each overlay subclass below adds
		 * exactly one argument, under D3_OVERLAY_ID.
		 */
		public AnalyticsDataOverlayEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class  AnalyticsDataOverlayOpen extends AnalyticsDataOverlayEvent{

		/**
		 * The overlay menu name goes under the shared D3_OVERLAY_ID key. Tab click and close do
		 * the same, so a receiver tells these three apart by event name alone.
		 */
		public AnalyticsDataOverlayOpen(String overlayMenuName, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_OPEN, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, overlayMenuName);

		}
		
	}
	
	public static class  AnalyticsDataOverlayTabClick extends AnalyticsDataOverlayEvent{

		/**
		 * Identical in shape to AnalyticsDataOverlayOpen. Only the D3_OVERLAY_TAB_CLICK name
		 * differs.
		 */
		public AnalyticsDataOverlayTabClick(String overlayMenuName, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_TAB_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, overlayMenuName);

		}
		
	}
	
	public static class  AnalyticsDataOverlayClose extends AnalyticsDataOverlayEvent{

		/**
		 * Identical in shape to the open event, under the D3_OVERLAY_CLOSE name.
		 */
		public AnalyticsDataOverlayClose(String overlayMenuName, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_CLOSE, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, overlayMenuName);

		}
		
	}
	
	public static class  AnalyticsDataOverlayHtmlNavigation extends AnalyticsDataOverlayEvent{

		/**
		 * The parameter is named trackingId, yet it lands under the same D3_OVERLAY_ID key that
		 * holds the menu name in the open, tab-click and close events. The HTML events therefore
		 * share one key text with the menu events.
		 */
		public AnalyticsDataOverlayHtmlNavigation(String trackingId, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_HTML_NAVIGATION, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, trackingId);

		}
		
	}
	
	public static class  AnalyticsDataOverlayHtmlClose extends AnalyticsDataOverlayEvent{

		/**
		 * Same single-argument shape as the other HTML overlay events, using
		 * D3_OVERLAY_HTML_CLOSE.
		 */
		public AnalyticsDataOverlayHtmlClose(String trackingId, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_HTML_CLOSE, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, trackingId);

		}
		
	}
	
	public static class  AnalyticsDataOverlayHtmlLink extends AnalyticsDataOverlayEvent{

		/**
		 * Same single-argument shape, using D3_OVERLAY_HTML_LINK. Only the tracking id is
		 * recorded.
		 */
		public AnalyticsDataOverlayHtmlLink(String trackingId, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_HTML_LINK, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, trackingId);

		}
		
	}
	
	public static class  AnalyticsDataOverlayHtmlVideoLoad extends AnalyticsDataOverlayEvent{

		/**
		 * Same single-argument shape, using D3_OVERLAY_HTML_VIDEO_LOAD.
		 */
		public AnalyticsDataOverlayHtmlVideoLoad(String trackingId, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_HTML_VIDEO_LOAD, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, trackingId);

		}
		
	}
	
	public static class  AnalyticsDataOverlayHtmlSeek extends AnalyticsDataOverlayEvent{

		/**
		 * Same single-argument shape, using D3_OVERLAY_HTML_SEEK. Unlike AnalyticsVideoSeek, it
		 * records no seek time.
		 */
		public AnalyticsDataOverlayHtmlSeek(String trackingId, boolean interactive) {
			
			super(Events.Overlay.D3_OVERLAY_HTML_SEEK, interactive);
			
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, trackingId);

		}
		
	}
	
	public static class  AnalyticsAdvertisingEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag only. The advertising subclasses below build
		 * their arguments from typed parameters rather than a map.
		 */
		public AnalyticsAdvertisingEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsAdvertisingStart extends AnalyticsAdvertisingEvent{

		/**
		 * Sets four keys in the order type, items, id, name. adItems is a boxed Integer that
		 * Integer.toString(int) unboxes, so 3 becomes "3". A null adItems throws
		 * NullPointerException after the type entry was already set, the constructor fails, and no
		 * event is returned.
		 */
		public AnalyticsAdvertisingStart(	String adType,
											Integer adItems, 
											String adId,
											String adName,
											boolean interactive) {
			super(Events.Advertising.D3_AD_START, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			// Unboxing happens here, and this is the only point in this constructor where a null
			// argument throws.
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
					Integer.toString(adItems));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
			
		}
		
	}
	
	public static class AnalyticsAdvertisingStop extends AnalyticsAdvertisingEvent{

		/**
		 * Has the same four keys, order and null-Integer behaviour as AnalyticsAdvertisingStart,
		 * under the D3_AD_STOP name.
		 */
		public AnalyticsAdvertisingStop(String adType,
										Integer adItems, 
										String adId,
										String adName,
										boolean interactive) {
			super(Events.Advertising.D3_AD_STOP, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
					Integer.toString(adItems));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
		}
		
	}
	
	public static class AnalyticsAdvertisingSingleStart extends AnalyticsAdvertisingEvent{

		/**
		 * Sets all eight advertising keys in the order type, id, vast, number, title, items, name,
		 * duration. adNumber, adItems and adDuration are boxed Integers that are unboxed for
		 * Integer.toString: 2, 4 and 30 give "2", "4" and "30". If any of the three is null,
		 * NullPointerException is thrown partway through and construction fails.
		 */
		public AnalyticsAdvertisingSingleStart(String adType,
										Integer adItems, 
										String adId,
										Integer adNumber ,
										Integer adDuration,
										String adTitle,
										String adVast,
										String adName,
										boolean interactive) {
			super(Events.Advertising.D3_AD_SINGLE_START, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_VAST, adVast);
			// adNumber is the first Integer unboxed. If it is null, construction fails after the
			// type, id and vast entries were already passed on.
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NUMBER,
					Integer.toString(adNumber));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TITLE, adTitle);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
					Integer.toString(adItems));
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME,adName);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_DURATION,
					Integer.toString(adDuration));
			
		}
		
	}
	
	public static class AnalyticsAdvertisingSingleStop extends AnalyticsAdvertisingEvent{

		/**
		 * Has the same eight keys, order and null-Integer behaviour as
		 * AnalyticsAdvertisingSingleStart. Only the D3_AD_SINGLE_STOP name differs.
		 */
		public AnalyticsAdvertisingSingleStop(String adType,
				Integer adItems, 
				String adId,
				Integer adNumber ,
				Integer adDuration,
				String adTitle,
				String adVast,
				String adName,
				boolean interactive) {
			super(Events.Advertising.D3_AD_SINGLE_STOP, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_VAST, adVast);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NUMBER,
			Integer.toString(adNumber));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TITLE, adTitle);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
			Integer.toString(adItems));
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_DURATION,
			Integer.toString(adDuration));
		}
		
	}
	
	public static class AnalyticsAdvertisingSinglePause extends AnalyticsAdvertisingEvent{

		/**
		 * Has the same argument list and key order as the other SINGLE events, under
		 * D3_AD_SINGLE_PAUSE. The parameter order does not match the key order, so a reordered
		 * call site still compiles when the swapped types match.
		 */
		public AnalyticsAdvertisingSinglePause(	String adType,
												Integer adItems, 
												String adId,
												Integer adNumber ,
												Integer adDuration,
												String adTitle,
												String adVast,
												String adName,
												boolean interactive) {
			super(Events.Advertising.D3_AD_SINGLE_PAUSE, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_VAST, adVast);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NUMBER,
					Integer.toString(adNumber));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TITLE, adTitle);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
					Integer.toString(adItems));
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_DURATION,
					Integer.toString(adDuration));
		}
		
	}
	
	public static class AnalyticsAdvertisingSingleResume extends AnalyticsAdvertisingEvent{

		/**
		 * Has the same eight-key shape as the other SINGLE events, under D3_AD_SINGLE_RESUME.
		 */
		public AnalyticsAdvertisingSingleResume(String adType,
				Integer adItems, 
				String adId,
				Integer adNumber ,
				Integer adDuration,
				String adTitle,
				String adVast,
				String adName,
				boolean interactive) {
			super(Events.Advertising.D3_AD_SINGLE_RESUME, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_VAST, adVast);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NUMBER,
			Integer.toString(adNumber));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TITLE, adTitle);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
			Integer.toString(adItems));
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_DURATION,
			Integer.toString(adDuration));
		}
		
	}
	
	public static class AnalyticsAdvertisingSingleFail extends AnalyticsAdvertisingEvent{

		/**
		 * Has the same eight-key shape, under D3_AD_SINGLE_FAIL. No failure reason is recorded
		 * beyond these eight keys.
		 */
		public AnalyticsAdvertisingSingleFail(		String adType,
													Integer adItems, 
													String adId,
													Integer adNumber ,
													Integer adDuration,
													String adTitle,
													String adVast,
													String adName,
													boolean interactive) {
			super(Events.Advertising.D3_AD_SINGLE_FAIL, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_VAST, adVast);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NUMBER,
					Integer.toString(adNumber));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TITLE, adTitle);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
					Integer.toString(adItems));
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_DURATION,
					Integer.toString(adDuration));
		}
		
	}
	
	public static class AnalyticsAdvertisingSingleClick extends AnalyticsAdvertisingEvent{

		/**
		 * Has the same eight-key shape, under D3_AD_SINGLE_CLICK. In every SINGLE constructor,
		 * adType, adId, adVast, adTitle and adName are passed through without any conversion.
		 */
		public AnalyticsAdvertisingSingleClick(String adType,
												Integer adItems, 
												String adId,
												Integer adNumber ,
												Integer adDuration,
												String adTitle,
												String adVast,
												String adName,
												boolean interactive) {
			super(Events.Advertising.D3_AD_SINGLE_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TYPE, adType);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ID, adId);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_VAST, adVast);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NUMBER,
					Integer.toString(adNumber));
			
			this.setEventArgumentEntry(Events.Advertising.D3_AD_TITLE, adTitle);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_ITEMS,
					Integer.toString(adItems));
			this.setEventArgumentEntry(Events.Advertising.D3_AD_NAME, adName);
			this.setEventArgumentEntry(Events.Advertising.D3_AD_DURATION,
					Integer.toString(adDuration));
		}
		
	}
	
	public static class  AnalyticsSettingsPanelEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. Only the audio-selection subclass adds
		 * arguments.
		 */
		public AnalyticsSettingsPanelEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsSettingsPanelOpen extends AnalyticsSettingsPanelEvent{

		public AnalyticsSettingsPanelOpen(boolean interactive) {
			// Carries no arguments and is distinguished only by the D3_SETTINGS_OPEN name.
			super(Events.SettingsPanel.D3_SETTINGS_OPEN, interactive);
		}
		
	}
	
	public static class AnalyticsSettingsPanelClose extends AnalyticsSettingsPanelEvent{

		public AnalyticsSettingsPanelClose(boolean interactive) {
			super(Events.SettingsPanel.D3_SETTINGS_CLOSE, interactive);
		}
		
	}
	
	public static class AnalyticsSettingsPanelWizardClick extends AnalyticsSettingsPanelEvent{

		public AnalyticsSettingsPanelWizardClick(boolean interactive) {
			super(Events.SettingsPanel.D3_SETTINGS_WIZARD_CLICK, interactive);
		}
		
	}
	
	public static class AnalyticsSettingsPanelAudioSelection extends AnalyticsSettingsPanelEvent{

		/**
		 * The three audio strings go under three separate keys in the order value, lang, display
		 * name. None is converted or checked.
		 */
		public AnalyticsSettingsPanelAudioSelection(String audioValue,
													String audioLang, 
													String audioDisplayName,
													boolean interactive) {
			super(Events.SettingsPanel.D3_SETTINGS_AUDIO_SELECTION, interactive);
			
			this.setEventArgumentEntry(Events.SettingsPanel.D3_AUDIO_VALUE, audioValue);
			this.setEventArgumentEntry(Events.SettingsPanel.D3_AUDIO_LANG, audioLang);
			this.setEventArgumentEntry(Events.SettingsPanel.D3_AUDIO_DISPLAY_NAME, audioDisplayName);
		}
		
	}
	
	public static class AnalyticsSettingsPanelCCEnabled extends AnalyticsSettingsPanelEvent{

		public AnalyticsSettingsPanelCCEnabled(boolean interactive) {
			// Closed-caption state is expressed by which of two event names is sent, enabled or
			// disabled, not by an argument.
			super(Events.SettingsPanel.D3_SETTINGS_CLOSEDCAPTION_ENABLED, interactive);
		}
		
	}
	
	public static class AnalyticsSettingsPanelCCDisabled extends AnalyticsSettingsPanelEvent{

		public AnalyticsSettingsPanelCCDisabled(boolean interactive) {
			super(Events.SettingsPanel.D3_SETTINGS_CLOSEDCAPTION_DISABLED, interactive);
		}
		
	}
	
	public static class  AnalyticsChromecastEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. The click subclass is the only chromecast
		 * event that adds an argument.
		 */
		public AnalyticsChromecastEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastClick extends AnalyticsChromecastEvent{

		public AnalyticsChromecastClick(String displayMode, boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_CLICK, interactive);
			
			// Uses the Video group's display-mode key rather than a chromecast-specific one, so
			// its text matches the key set by AnalyticsVideoOpen.
			this.setEventArgumentEntry(Events.Video.D3_VIDEO_DISPLAY_MODE, displayMode);
		}
		
	}
	
	public static class AnalyticsChromecastOpen extends AnalyticsChromecastEvent{

		public AnalyticsChromecastOpen(boolean interactive) {
			// Carries no arguments. Open, close, pause, play, seekbar, background and foreground
			// differ only by name.
			super(Events.Chromecast.D3_CHROMECAST_OPEN, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastClose extends AnalyticsChromecastEvent{

		public AnalyticsChromecastClose(boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_CLOSE, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastPauseClick extends AnalyticsChromecastEvent{

		public AnalyticsChromecastPauseClick(boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_PAUSE_CLICK, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastPlayClick extends AnalyticsChromecastEvent{

		public AnalyticsChromecastPlayClick(boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_PLAY_CLICK, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastSeekbarClick extends AnalyticsChromecastEvent{

		public AnalyticsChromecastSeekbarClick(boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_SEEKBAR_CLICK, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastBackground extends AnalyticsChromecastEvent{

		public AnalyticsChromecastBackground(boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_BACKGROUND, interactive);
		}
		
	}
	
	public static class AnalyticsChromecastForeground extends AnalyticsChromecastEvent{

		public AnalyticsChromecastForeground(boolean interactive) {
			super(Events.Chromecast.D3_CHROMECAST_FOREGROUND, interactive);
		}
		
	}
	
	public static class  AnalyticsMarkersEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. Every marker subclass then sets the type and
		 * time keys.
		 */
		public AnalyticsMarkersEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsMarkerOpen extends AnalyticsMarkersEvent{

		/**
		 * markerTime arrives as a String and is passed on as it is, unlike the seek time in
		 * AnalyticsVideoSeek, which this class formats from a long.
		 */
		public AnalyticsMarkerOpen(String markerType, String markerTime, boolean interactive) {
			super(Events.Markers.D3_MARKER_OPEN, interactive);
			
			this.setEventArgumentEntry(Events.Markers.D3_MARKER_TYPE, markerType);
			this.setEventArgumentEntry(Events.Markers.D3_MARKER_TIME, markerTime);
		}
		
	}
	
	public static class AnalyticsMarkerTooltipClick extends AnalyticsMarkersEvent{

		/**
		 * Has the same two arguments and order as AnalyticsMarkerOpen, under
		 * D3_MARKER_TOOLTIP_CLICK.
		 */
		public AnalyticsMarkerTooltipClick(String markerType,
											String markerTime, 
											boolean interactive) {
			super(Events.Markers.D3_MARKER_TOOLTIP_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Markers.D3_MARKER_TYPE, markerType);
			this.setEventArgumentEntry(Events.Markers.D3_MARKER_TIME, markerTime);
		}
		
	}
	
	public static class AnalyticsMarkerMulticamClick extends AnalyticsMarkersEvent{

		/**
		 * Has the same two arguments and order as AnalyticsMarkerOpen, under
		 * D3_MARKER_MULTICAM_CLICK.
		 */
		public AnalyticsMarkerMulticamClick(String markerType,
											String markerTime, 
											boolean interactive) {
			super(Events.Markers.D3_MARKER_MULTICAM_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Markers.D3_MARKER_TYPE, markerType);
			this.setEventArgumentEntry(Events.Markers.D3_MARKER_TIME, markerTime);
		}
		
	}
	
	public static class  AnalyticsCommentaryEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. Both commentary subclasses set three keys.
		 */
		public AnalyticsCommentaryEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsCommentaryClick extends AnalyticsCommentaryEvent{

		/**
		 * Sets the type and time keys from PlayByPlay, then the overlay id from the Overlay group,
		 * so a receiver sees D3_OVERLAY_ID here as well as on overlay events.
		 */
		public AnalyticsCommentaryClick(String playByPlayType,
										String playByPlayTime,
										String dataOverlayId,
										boolean interactive) {
			super(Events.PlayByPlay.D3_COMMENTARY_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.PlayByPlay.D3_PLAYBYPLAY_TYPE, playByPlayType);
			this.setEventArgumentEntry(Events.PlayByPlay.D3_PLAYBYPLAY_TIME, playByPlayTime);
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, dataOverlayId);
		}
		
	}
	
	public static class AnalyticsCommentaryMulticamClick extends AnalyticsCommentaryEvent{

		/**
		 * Has the same three keys and order as AnalyticsCommentaryClick, under the
		 * D3_COMMENTARY_MULTICAM_CLICK name.
		 */
		public AnalyticsCommentaryMulticamClick(String playByPlayType,
												String playByPlayTime,
												String dataOverlayId,
												boolean interactive) {
			super(Events.PlayByPlay.D3_COMMENTARY_MULTICAM_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.PlayByPlay.D3_PLAYBYPLAY_TYPE, playByPlayType);
			this.setEventArgumentEntry(Events.PlayByPlay.D3_PLAYBYPLAY_TIME, playByPlayTime);
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, dataOverlayId);
		}
		
	}
	
	public static class  AnalyticsVideoListEvent extends AnalyticsEvent{
		
		public AnalyticsVideoListEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsVideoListItemClick extends AnalyticsVideoListEvent{

		/**
		 * Sets the list type and, under the shared D3_OVERLAY_ID key, the overlay id. Both are
		 * passed through unconverted.
		 */
		public AnalyticsVideoListItemClick( String videolistType,
											String overlayId, 
											boolean interactive) {
			super(Events.VideoList.D3_VIDEOLIST_ITEM_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.VideoList.D3_VIDEOLIST_TYPE, videolistType);
			this.setEventArgumentEntry(Events.Overlay.D3_OVERLAY_ID, overlayId);
		}
		
	}
	
	public static class  AnalyticsMulticamEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. Every multicam subclass sets at least
		 * D3_MULTICAM_TYPE.
		 */
		public AnalyticsMulticamEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsMulticamOpen extends AnalyticsMulticamEvent{

		/**
		 * Sets only the multicam type. The open, close and field-click events share this
		 * one-argument shape.
		 */
		public AnalyticsMulticamOpen( String multicamType, boolean interactive) {
			super(Events.Multicam.D3_MULTICAM_OPEN, interactive);
			
			this.setEventArgumentEntry(Events.Multicam.D3_MULTICAM_TYPE, multicamType);
		}
		
	}
	
	public static class AnalyticsMulticamClose extends AnalyticsMulticamEvent{

		public AnalyticsMulticamClose( String multicamType, boolean interactive) {
			super(Events.Multicam.D3_MULTICAM_CLOSE, interactive);
			
			this.setEventArgumentEntry(Events.Multicam.D3_MULTICAM_TYPE, multicamType);
		}
		
	}
	
	public static class AnalyticsMulticamListClick extends AnalyticsMulticamEvent{

		/**
		 * Adds the selected video and camera ids after the type, giving three keys. The video id
		 * key has the same text as the one alert events use.
		 */
		public AnalyticsMulticamListClick( 	String multicamType,
										String selectedVideoId,
										String selectedCamId,
										boolean interactive) {
			super(Events.Multicam.D3_MULTICAM_LIST_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Multicam.D3_MULTICAM_TYPE, multicamType);
			this.setEventArgumentEntry(Events.Multicam.D3_SELECTED_VIDEO_ID, selectedVideoId);
			this.setEventArgumentEntry(Events.Multicam.D3_SELECTED_CAM_ID, selectedCamId);
		}
		
	}
	
	public static class AnalyticsMulticamFieldClick extends AnalyticsMulticamEvent{

		/**
		 * Sets only the multicam type, like the open and close events, under
		 * D3_MULTICAM_FIELD_CLICK.
		 */
		public AnalyticsMulticamFieldClick( String multicamType, boolean interactive) {
			super(Events.Multicam.D3_MULTICAM_FIELD_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Multicam.D3_MULTICAM_TYPE, multicamType);
		}
		
	}
	
	public static class AnalyticsMulticamFieldCameraClick extends AnalyticsMulticamEvent{

		/**
		 * Has the same three keys and order as AnalyticsMulticamListClick, under
		 * D3_MULTICAM_FIELD_CAMERA_CLICK.
		 */
		public AnalyticsMulticamFieldCameraClick( 	String multicamType,
										String selectedVideoId,
										String selectedCamId,
										boolean interactive) {
			super(Events.Multicam.D3_MULTICAM_FIELD_CAMERA_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Multicam.D3_MULTICAM_TYPE, multicamType);
			this.setEventArgumentEntry(Events.Multicam.D3_SELECTED_VIDEO_ID, selectedVideoId);
			this.setEventArgumentEntry(Events.Multicam.D3_SELECTED_CAM_ID, selectedCamId);
		}
		
	}
	
	public static class  AnalyticsAlertsEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. All four alert subclasses set the same two
		 * keys.
		 */
		public AnalyticsAlertsEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsAlertOpen extends AnalyticsAlertsEvent{

		/**
		 * The parameters come in the order selected video id, then alert type, and the
		 * setEventArgumentEntry calls follow that same order in all four alert constructors.
		 */
		public AnalyticsAlertOpen(
				String selectedVideoId,
				String alertType,
				boolean interactive) {
			super(Events.Alert.D3_ALERT_OPEN, interactive);
			
			this.setEventArgumentEntry(Events.Alert.D3_SELECTED_VIDEO_ID, selectedVideoId);
			this.setEventArgumentEntry(Events.Alert.D3_ALERT_TYPE, alertType);
		}
		
	}
	
	public static class AnalyticsAlertClose extends AnalyticsAlertsEvent{

		public AnalyticsAlertClose(
				String selectedVideoId,
				String alertType, 
				boolean interactive) {
			// Has the same two arguments as AnalyticsAlertOpen, under D3_ALERT_CLOSE.
			super(Events.Alert.D3_ALERT_CLOSE, interactive);
			
			this.setEventArgumentEntry(Events.Alert.D3_SELECTED_VIDEO_ID, selectedVideoId);
			this.setEventArgumentEntry(Events.Alert.D3_ALERT_TYPE, alertType);
		}
		
	}
	
	public static class AnalyticsAlertClick extends AnalyticsAlertsEvent{

		public AnalyticsAlertClick(
				String selectedVideoId,
				String alertType, 
				boolean interactive) {
			// Has the same two arguments as AnalyticsAlertOpen, under D3_ALERT_CLICK.
			super(Events.Alert.D3_ALERT_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Alert.D3_SELECTED_VIDEO_ID, selectedVideoId);
			this.setEventArgumentEntry(Events.Alert.D3_ALERT_TYPE, alertType);
		}
		
	}
	
	public static class AnalyticsAlertCloseClick extends AnalyticsAlertsEvent{

		public AnalyticsAlertCloseClick(
				String selectedVideoId,
				String alertType,						 
				boolean interactive) {
			// Has the same two arguments as AnalyticsAlertOpen, under D3_ALERT_CLOSE_CLICK, a name
			// distinct from D3_ALERT_CLOSE.
			super(Events.Alert.D3_ALERT_CLOSE_CLICK, interactive);
			
			this.setEventArgumentEntry(Events.Alert.D3_SELECTED_VIDEO_ID, selectedVideoId);
			this.setEventArgumentEntry(Events.Alert.D3_ALERT_TYPE, alertType);
		}
		
	}
	
	public static class  AnalyticsWizardEvent extends AnalyticsEvent{
		
		/**
		 * Forwards the name and the interactive flag. The three wizard subclasses add no
		 * arguments.
		 */
		public AnalyticsWizardEvent(String name, boolean interactive) {
			super(name, interactive);
		}
		
	}
	
	public static class AnalyticsWizardOpen extends AnalyticsWizardEvent{

		/**
		 * Carries no arguments and is distinguished only by the D3_WIZARD_OPEN name.
		 */
		public AnalyticsWizardOpen(boolean interactive) {
			super(Events.Wizard.D3_WIZARD_OPEN, interactive);
		}
		
	}
	
	public static class AnalyticsWizardClose extends AnalyticsWizardEvent{

		public AnalyticsWizardClose(boolean interactive) {
			super(Events.Wizard.D3_WIZARD_CLOSE, interactive);
		}
		
	}
	
	public static class AnalyticsWizardAutoOpen extends AnalyticsWizardEvent{

		/**
		 * Carries no arguments. D3_WIZARD_AUTO_OPEN is a separate name from D3_WIZARD_OPEN, so the
		 * two are reported as different events rather than through a flag argument.
		 */
		public AnalyticsWizardAutoOpen(boolean interactive) {
			super(Events.Wizard.D3_WIZARD_AUTO_OPEN, interactive);
		}
		
	}
	
}

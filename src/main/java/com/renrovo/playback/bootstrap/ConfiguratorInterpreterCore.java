/*
 * Turns the parsed configuration sections of a Configuration into typed settings objects and hands
 * them back to the injected settings provider. settingsInterpreter first pulls every settings
 * object from the provider, then walks each section map in turn, copying over values that are
 * present and keeping the pulled value where a key is absent. Along the way it logs missing, empty
 * or unsupported values through the product logger. At the end it pushes every object back. The
 * helpers validate string, boolean and long values for that walk. The pulls must precede the
 * section blocks, because those blocks mutate the pulled objects in place, and several sections
 * write into the same DivaCoreSettings instance.
 */
package com.renrovo.playback.bootstrap;

import android.app.Activity;

import com.renrovo.chromecast.ChromecastSettings;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.entitlement.embedded.EmbeddedEntitlementSettings;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.AdvertisingSettings;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MediaTrackingSettings;
import com.renrovo.settings.OverlaySettings;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.settings.SocialSettings;
import com.renrovo.settings.TitleSettings;
import com.renrovo.settings.VideoDataSettings;
import com.renrovo.settings.VideolistSettings;
import com.renrovo.settings.WizardSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the configurator interpreter with one public entry point. All state lives in instance
 * fields that settingsInterpreter fills on each call, so the fields describe the last
 * configuration interpreted.
 */
public class ConfiguratorInterpreterCore implements IConfiguratorInterpreter {
	
	/**
	 * Fallback used when a video list names a behaviour that is not in the supported list. It is
	 * written as stored, and the later remapping step leaves "modal" unchanged.
	 */
	private static String DEFAULT_BEHAVIOUR = "modal";
	
	/**
	 * Injected module config; only its tablet flag is read, to pick the default overlay track when
	 * none is configured.
	 */
	@IInjector.Inject	private ModuleDivaConfig diva;
	/**
	 * Injected activity whose launching Intent extras supply the entitlement session credentials.
	 */
	@IInjector.Inject	private Activity activity;
		
	/**
	 * Source and sink of every settings object: each is pulled before interpretation and pushed
	 * back once all sections have been applied.
	 */
	@IInjector.Inject	private ISettingsProvider settingsProvider;
	
	/**
	 * Shared by the video, behaviour and chapters sections, so several blocks of
	 * settingsInterpreter write into this one object before it is pushed.
	 */
	private DivaCoreSettings divaCoreSettings;
	private VideoDataSettings videoDataSettings;
	private PushEngineSettings pushEngineSettings;
	private AdvertisingSettings advertisingSettings;
	private OverlaySettings overlaySettings;
	private EmbeddedEntitlementSettings entitlementSettings;
	private WizardSettings wizardSettings;
	/**
	 * Holds the provider's list; entries built from the videolists section are appended to it
	 * rather than replacing it.
	 */
	private List<VideolistSettings> listVideoSettings;
	/**
	 * Provider's list of tracking settings; one entry is appended per mediatracking item,
	 * supported or not.
	 */
	private List<MediaTrackingSettings> mediaTrackingSettings;
	private TitleSettings titleSettings;
	private SocialSettings socialSettings;
	private ChromecastSettings chromecastSettings;
	
	/**
	 * Case-sensitive whitelist of video list behaviours; it is reassigned at the start of
	 * settingsInterpreter, and values are lowercased before being checked against it.
	 */
	private List<String> behaviours = new ArrayList<String>();
	private List<String> listSpoilerMode = new ArrayList<String>();
	private List<String> listChaptersType = new ArrayList<String>();
	private List<String> mediaTrackingSupported = new ArrayList<String>();
	/**
	 * Accepted spellings for the advertising flags; the contains check is case-sensitive, so only
	 * lowercase "true" and "false" pass it.
	 */
	private List<String> booleanSupported = new ArrayList<String>();
	/**
	 * Each section map starts empty but is replaced by a configuration lookup, which is null when
	 * the section is absent; a null section makes its block be skipped.
	 */
	private Map<String,String> settingsMapVideoData = new HashMap<String, String>();
	private Map<String,String> settingsMapPushEngine = new HashMap<String, String>();
	private Map<String,String> settingsMapVideo = new HashMap<String, String>();
	private Map<String,String> settingsMapOverlay = new HashMap<String, String>();
	private Map<String,String> settingsMapEntitlement = new HashMap<String, String>();
	private Map<String,String> settingsMapAdvertising = new HashMap<String, String>();
	private Map<String,String> settingsMapWizard = new HashMap<String, String>();
	/**
	 * List-valued sections (video lists, media tracking, share targets) hold one key/value map per
	 * configured item.
	 */
	private List<Map<String,String>> settingsMapListVideo = new ArrayList<Map<String,String>>();
	private List<Map<String,String>> settingsMapMediaTracking = new ArrayList<Map<String,String>>();
	private Map<String,String> settingsMapBehaviour = new HashMap<String, String>();
	private Map<String,String> settingsMapAssets = new HashMap<String, String>();
	private Map<String,String> settingsMapChapters = new HashMap<String, String>();
	private Map<String,String> settingsMapChromecast = new HashMap<String, String>();
	private List<Map<String,String>> settingsMapSocial = new ArrayList<Map<String,String>>();
	
	/**
	 * Receives every diagnostic; the level argument sets how verbose a message is, the third
	 * argument its severity label and the fourth its area.
	 */
	@IInjector.Inject	private IProductLogger divaLogger;
	@IInjector.Inject	private IPathComposer pathComposer;
			
	/**
	 * Applies one Configuration: reset the whitelists, look up the section maps, pull the settings
	 * objects, apply each section in a fixed order, then push every object back. All keys are
	 * matched in lowercase, so the configuration maps are expected to hold lowercased keys.
	 */
	@Override
	public void settingsInterpreter(Configuration configuration) {
								
		// initialize support tags
		this.behaviours = Arrays.asList("modal", "switch", "quadmode", "highlight", "multistream");
		// Spoiler modes accepted by the behaviour section; anything else falls back to
		// "notspoiled".
		this.listSpoilerMode =  Arrays.asList("notspoiled", "highlights");
		// Tracking provider types that are accepted without a warning; unsupported types are still
		// stored.
		this.mediaTrackingSupported = Arrays.asList("conviva", "akamai");
		this.listChaptersType = Arrays.asList("trimmed", "seekable");
		this.booleanSupported = Arrays.asList("true", "false");
		
		// pull settings maps from Configuration
		this.settingsMapVideoData = configuration.configurationMap.get("videodata");
		// Sections are looked up by lowercase name; a missing name yields null and its whole block
		// below is skipped, leaving the pulled settings untouched.
		this.settingsMapPushEngine = configuration.configurationMap.get("pushengine");
		this.settingsMapVideo = configuration.configurationMap.get("video");
		this.settingsMapOverlay = configuration.configurationMap.get("dataoverlays");
		this.settingsMapEntitlement = configuration.configurationMap.get("entitlementcheck");
		this.settingsMapAdvertising = configuration.configurationMap.get("advertisement");
		this.settingsMapWizard = configuration.configurationMap.get("discoverywizard");
		// Videolists, mediatracking and sharetargets come from the list-valued map because each
		// holds several items.
		this.settingsMapListVideo = configuration.configurationMapList.get("videolists");
		this.settingsMapMediaTracking = configuration.configurationMapList.get("mediatracking");
		this.settingsMapBehaviour = configuration.configurationMap.get("behaviour");
		this.settingsMapAssets = configuration.configurationMap.get("assets");
		this.settingsMapChapters = configuration.configurationMap.get("chapters");
		this.settingsMapSocial = configuration.configurationMapList.get("sharetargets");
		this.settingsMapChromecast = configuration.configurationMap.get("chromecast");
		
		
		// pull settings classes from ISettingsProvider
		this.videoDataSettings = this.settingsProvider.pull(VideoDataSettings.class);
		// The pulled objects are modified in place by the section blocks and must exist before
		// them; they are pushed back in the final step.
		this.pushEngineSettings = this.settingsProvider.pull(PushEngineSettings.class);
		this.advertisingSettings = this.settingsProvider.pull(AdvertisingSettings.class);
		this.overlaySettings = this.settingsProvider.pull(OverlaySettings.class);
		this.entitlementSettings = this.settingsProvider.pull(EmbeddedEntitlementSettings.class);
		this.wizardSettings = this.settingsProvider.pull(WizardSettings.class);
		// List settings are pulled as lists so that entries built from the configuration can be
		// appended to them.
		this.listVideoSettings = this.settingsProvider.pullList(VideolistSettings.class);
		this.mediaTrackingSettings = this.settingsProvider.pullList(MediaTrackingSettings.class);
		this.divaCoreSettings = this.settingsProvider.pull(DivaCoreSettings.class);
		this.titleSettings = this.settingsProvider.pull(TitleSettings.class);
		this.socialSettings = this.settingsProvider.pull(SocialSettings.class);
		this.chromecastSettings = this.settingsProvider.pull(ChromecastSettings.class);
		
		// VideoData
        if (this.settingsMapVideoData != null)
        {
        	// The polling interval is kept as the raw string from the configuration; when the key
        	// is absent the pulled value stays and a warning is logged.
        	String pollIntervalVideoData = this.settingsMapVideoData.get("pollinginterval");
        	// A missing videodatapath keeps the pulled URL; an empty string is copied as given.
        	this.videoDataSettings.url = this.settingsMapVideoData.get("videodatapath") == null ? this.videoDataSettings.url : this.settingsMapVideoData.get("videodatapath");
        	this.videoDataSettings.pollMilliseconds = pollIntervalVideoData == null ? this.videoDataSettings.pollMilliseconds : pollIntervalVideoData;
        	if (pollIntervalVideoData == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED, "Videodata polling interval set to default (30 secs) because the configuration is missing. Section: videoData. Parameter: pollingInterval" , "warning", "VideoData");
        	else this.videoDataSettings.pollMilliseconds = pollIntervalVideoData;
		}
        
        // PushEngine
        if (this.settingsMapPushEngine != null)
        {
        	// overriding of push settings
            this.pushEngineSettings.configUrl = this.settingsMapPushEngine.get("configpath");
        	// Unlike most keys, the configuration URL and the language are copied even when
        	// missing, so an absent key sets these fields to null.
        	this.pushEngineSettings.culture = this.settingsMapPushEngine.get("lang");
        	
    		// Missing and empty collection names mean different things: a missing key keeps the
    		// pulled default, while an empty string is copied over and, as the log text says,
    		// disables loading that collection.
    		if (this.settingsMapPushEngine.get("playbyplaycollectionname") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing, default value 'PlayByPlay' is set. Section: pushengine. Parameter: playByPlayCollectionName", "warning", "pushengine");
    		if (this.settingsMapPushEngine.get("editorialcollectionname") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing, default value 'Editorial' is set. Section: pushengine. Parameter: editorialCollectionName", "warning", "pushengine");
    		if (this.settingsMapPushEngine.get("overlaycollectionname") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing, default value 'OverlayData' is set. Section: pushengine. Parameter: overlayCollectionName", "warning", "pushengine");
    		if (this.settingsMapPushEngine.get("midrollcollectionname") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing, default value 'Midrolls' is set. Section: pushengine. Parameter: midrollCollectionName", "warning", "pushengine");
    		// Example: playbyplaycollectionname set to "" skips the missing-value warning above,
    		// logs the disabled warning here, and then stores "" as the timeline collection name.
    		if (this.settingsMapPushEngine.get("playbyplaycollectionname") != null && this.settingsMapPushEngine.get("playbyplaycollectionname").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value empty, PlayByPlay collection loading is disabled. Section: pushengine. Parameter: playByPlayCollectionName", "warning", "pushengine");
    		if (this.settingsMapPushEngine.get("editorialcollectionname") != null && this.settingsMapPushEngine.get("editorialcollectionname").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value empty, Editorial collection loading is disabled. Section: pushengine. Parameter: editorialCollectionName", "warning", "pushengine");
    		if(this.settingsMapPushEngine.get("overlaycollectionname")!=null && this.settingsMapPushEngine.get("overlaycollectionname").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value empty, OverlayData collection loading is disabled. Section: pushengine. Parameter: overlayCollectionName", "warning", "pushengine");
    		if (this.settingsMapPushEngine.get("midrollcollectionname") != null && this.settingsMapPushEngine.get("midrollcollectionname").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value empty, Midrolls collection loading is disabled. Section: pushengine. Parameter: midrollCollectionName", "warning", "pushengine");
    		
			// The playbyplay key feeds the field named timelineCollectionName.
			this.pushEngineSettings.timelineCollectionName = this.settingsMapPushEngine.get("playbyplaycollectionname") == null ? this.pushEngineSettings.timelineCollectionName : this.settingsMapPushEngine.get("playbyplaycollectionname");
			this.pushEngineSettings.editorialCollectionName = this.settingsMapPushEngine.get("editorialcollectionname") == null ? this.pushEngineSettings.editorialCollectionName : this.settingsMapPushEngine.get("editorialcollectionname");
			this.pushEngineSettings.overlayCollectionName = this.settingsMapPushEngine.get("overlaycollectionname") == null ? this.pushEngineSettings.overlayCollectionName : this.settingsMapPushEngine.get("overlaycollectionname");
			// The midroll collection name is read from the pushengine section but stored on the
			// advertising settings, so this section also changes advertisingSettings before it is
			// pushed.
			this.advertisingSettings.midrollCollectionName = this.settingsMapPushEngine.get("midrollcollectionname") == null ? this.advertisingSettings.midrollCollectionName : this.settingsMapPushEngine.get("midrollcollectionname");
					
			// Scope names treat an empty string like a missing key, logged at error severity, and
			// keep the pulled default in both cases.
			if (this.settingsMapPushEngine.get("playbyplayscopename") == null || this.settingsMapPushEngine.get("playbyplayscopename").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value '{v.EventID}.{d.Culture}' is set. Section: pushengine. Parameter: playByPlayScopeName" , "error", "pushengine");
			if (this.settingsMapPushEngine.get("editorialscopename") == null || this.settingsMapPushEngine.get("editorialscopename").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value '{v.AssetID}.{d.Culture}' is set. Section: pushengine. Parameter: editorialScopeName" , "error", "pushengine");
			if (this.settingsMapPushEngine.get("overlayscopename") == null || this.settingsMapPushEngine.get("overlayscopename").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value '{v.EventID}.{d.Culture}' is set. Section: pushengine. Parameter: overlayScopeName" , "error", "pushengine");
			if (this.settingsMapPushEngine.get("midrollscopename") == null || this.settingsMapPushEngine.get("midrollscopename").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value '{v.AssetID}.{d.Culture}' is set. Section: pushengine. Parameter: midrollScopeName" , "error", "pushengine");
					
			// Only a non-null, non-empty scope name replaces the pulled value; "" and null both
			// leave it unchanged.
			this.pushEngineSettings.playByPlayScopeName = this.settingsMapPushEngine.get("playbyplayscopename") != null && !this.settingsMapPushEngine.get("playbyplayscopename").equals("") ? this.settingsMapPushEngine.get("playbyplayscopename") : this.pushEngineSettings.playByPlayScopeName;
			this.pushEngineSettings.editorialScopeName = this.settingsMapPushEngine.get("editorialscopename") != null && !this.settingsMapPushEngine.get("editorialscopename").equals("")? this.settingsMapPushEngine.get("editorialscopename") : this.pushEngineSettings.editorialScopeName;
			this.pushEngineSettings.overlayScopeName = this.settingsMapPushEngine.get("overlayscopename") != null && !this.settingsMapPushEngine.get("overlayscopename").equals("")? this.settingsMapPushEngine.get("overlayscopename") : this.pushEngineSettings.overlayScopeName;
			this.pushEngineSettings.midrollScopeName = this.settingsMapPushEngine.get("midrollscopename") != null && !this.settingsMapPushEngine.get("midrollscopename").equals("")? this.settingsMapPushEngine.get("midrollscopename") : this.pushEngineSettings.midrollScopeName;
		}
        
        // Video
    	if (this.settingsMapVideo != null)
    	{	
    		// flag to add path resolver support to video source url
    		if (!isValidStringTag(this.settingsMapVideo, "allowpathresolver"))
			{
				// A missing or empty allowpathresolver forces false rather than keeping the pulled
				// value.
				this.divaCoreSettings.allowPathResolver = false;
				this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty, default value 'false' is set.\nSection: video. Parameter: allowPathResolver" , "info", "VIDEO");
			}
			else if (isValidBooleanTag(this.settingsMapVideo, "allowpathresolver"))
			{
				// Reached only for a case-insensitive "true" or "false", so checkIfTrueOrFalse
				// gets a non-null value here.
				this.divaCoreSettings.allowPathResolver = checkIfTrueOrFalse(this.settingsMapVideo.get("allowpathresolver"));
				// Only the enabled case is logged, at verbose level.
				if (this.divaCoreSettings.allowPathResolver) this.divaLogger.addOnBucket(LoggingLevel.VERBOSE,"Enabled path resolver on video source url" , "info", "VIDEO");
			}
			else 
			{
				// Any other text, such as "yes", is rejected with an error and the flag is forced
				// to false.
				this.divaCoreSettings.allowPathResolver = false;
				this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: error parsing boolean value: '" + this.settingsMapVideo.get("allowpathresolver") + "'. Using 'false' as default.\nSection: video. Parameter: allowPathResolver" , "error", "VIDEO");
			}
    		
    		// Backoff and duration values are copied as raw strings; no numeric check is made
    		// here, unlike the bitrate keys below.
    		this.divaCoreSettings.liveBackoff = this.settingsMapVideo.get("livebackoff") == null ? this.divaCoreSettings.liveBackoff : this.settingsMapVideo.get("livebackoff");
    		this.divaCoreSettings.applicativeLiveBackOff = this.settingsMapVideo.get("applicativelivebackoff") == null ? this.divaCoreSettings.applicativeLiveBackOff : this.settingsMapVideo.get("applicativelivebackoff");
    		this.divaCoreSettings.baseExpectedVideoDuration = this.settingsMapVideo.get("baseexpectedvideoduration") == null ? this.divaCoreSettings.baseExpectedVideoDuration : this.settingsMapVideo.get("baseexpectedvideoduration");
			
    		// The frequency warning treats "" as missing, but the assignment on the next step only
    		// checks for null, so an empty value is still copied over.
    		if (this.settingsMapVideo.get("videoanalyticseventfrequency") == null || this.settingsMapVideo.get("videoanalyticseventfrequency").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty, default value '120 secs' is set. Configuration section: video, parameter: videoAnalyticsEventFrequency", "info", "video");
			this.divaCoreSettings.videoAnalyticsEventFrequency = this.settingsMapVideo.get("videoanalyticseventfrequency") == null ? this.divaCoreSettings.videoAnalyticsEventFrequency : this.settingsMapVideo.get("videoanalyticseventfrequency");
			// The five extension values are passed through untouched when present.
			this.divaCoreSettings.extension1 = this.settingsMapVideo.get("extension1") == null ? this.divaCoreSettings.extension1 : this.settingsMapVideo.get("extension1");
			this.divaCoreSettings.extension2 = this.settingsMapVideo.get("extension2") == null ? this.divaCoreSettings.extension2 : this.settingsMapVideo.get("extension2");
			this.divaCoreSettings.extension3 = this.settingsMapVideo.get("extension3") == null ? this.divaCoreSettings.extension3 : this.settingsMapVideo.get("extension3");
			this.divaCoreSettings.extension4 = this.settingsMapVideo.get("extension4") == null ? this.divaCoreSettings.extension4 : this.settingsMapVideo.get("extension4");
			this.divaCoreSettings.extension5 = this.settingsMapVideo.get("extension5") == null ? this.divaCoreSettings.extension5 : this.settingsMapVideo.get("extension5");
			
			// A valid value sets the flag; any other value, including a missing key, forces false
			// and logs whether it was missing or wrong.
			if (isValidBooleanTag(this.settingsMapVideo, "useraudioselection")) this.divaCoreSettings.userAudioSelection = checkIfTrueOrFalse(this.settingsMapVideo.get("useraudioselection"));
            else {
            	// The two log levels separate an absent key (detailed) from a wrong value
            	// (standard).
            	if (this.settingsMapVideo.get("useraudioselection") == null || this.settingsMapVideo.get("useraudioselection").equals("")) divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, using 'false' as default. Configuration section: video, parameter: userAudioSelection", "info", "video"); 					
            	else divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: wrong value:'" + this.settingsMapVideo.get("useraudioselection") +"', using 'false' as default. Configuration section: video, parameter: userAudioSelection", "info", "video");
				this.divaCoreSettings.userAudioSelection = false;
			}
			
			// The inline comparison is equivalent to checkIfTrueOrFalse and is safe because
			// isValidBooleanTag has already ruled out null.
			if (isValidBooleanTag(this.settingsMapVideo, "closedcaption")) this.divaCoreSettings.closedCaptionSelection = this.settingsMapVideo.get("closedcaption").toLowerCase().equals("true");
			else {
				if (this.settingsMapVideo.get("closedcaption") == null || this.settingsMapVideo.get("closedcaption").equals("")) divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, using 'false' as default. Configuration section: video, parameter: closedCaption", "info", "video");
				else divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: wrong value:'" + this.settingsMapVideo.get("closedcaption") +"', using 'false' as default. Configuration section: video, parameter: closedCaption", "info", "video");
				// Any invalid or missing closedcaption forces closed-caption selection off.
				this.divaCoreSettings.closedCaptionSelection = false;
			}
			
			 // flag to allow streams with video size larger than video view
	    	if (isValidBooleanTag(this.settingsMapVideo, "allowstreamslargerthanview"))
			{
				// Either outcome is logged at verbose level so the chosen adaptive-streaming
				// policy can be seen.
				this.divaCoreSettings.allowStreamsLargerThanView = this.settingsMapVideo.get("allowstreamslargerthanview").toLowerCase().equals("true");
				if (this.divaCoreSettings.allowStreamsLargerThanView) this.divaLogger.addOnBucket(LoggingLevel.VERBOSE,"Adaptive streaming: bitrates with video sizes larger than video view are allowed (where applicable)" , "info", "VIDEO");
				else this.divaLogger.addOnBucket(LoggingLevel.VERBOSE,"Adaptive streaming: bitrates with video sizes larger than video view are denied (where applicable)" , "info", "VIDEO");
			}
			else 
			{
				// Unlike the other video flags, the fallback here is true. A missing key also
				// reaches this branch, so the logged value reads 'null'.
				this.divaCoreSettings.allowStreamsLargerThanView = true;
				this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: error parsing boolean value: '" + this.settingsMapVideo.get("allowstreamslargerthanview") + "'. Using 'true' as default.\nSection: video. Parameter: allowStreamsLargerThanView" , "error", "VIDEO");
			}
			
			// The three bitrate values are read up front and each is stored only if Long.parseLong
			// accepts it; the string form is stored, not the parsed number.
			String _maxbitratekbps = this.settingsMapVideo.get("maxbitratekbps");
			String _minbitratekbps = this.settingsMapVideo.get("minbitratekbps");
			String _startingbitratekbps = this.settingsMapVideo.get("startingbitratekbps");
	    	
			// parse the three tags value and store the result only in case of success in parsing has occurred
	        if (_maxbitratekbps != null && !_maxbitratekbps.equals("")) {
	        	// Example: "1500" parses and is stored; "1.5M" or "1500 " throw
	        	// NumberFormatException, are rejected with an error, and the pulled value stays.
	        	if (isValidLong(_maxbitratekbps)) this.divaCoreSettings.maxBitrateKbps = _maxbitratekbps;
	        	else this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: error parsing bitrate value: '" + _maxbitratekbps + "'. Not a parsable long number, rejected.\nSection: video. Parameter: maxBitrateKbps" , "error", "VIDEO");
	        } else this.divaLogger.addOnBucket(LoggingLevel.VERBOSE,"Settings file: null or empty value for the maximum bitrate. Auto bitrate selection used.\nSection: video. Parameter: maxBitrateKbps" , "error", "VIDEO");
			
	        // The minimum bitrate follows the same rule, independently of the maximum: no check is
	        // made that the minimum is below the maximum.
	        if (_minbitratekbps != null && !_minbitratekbps.equals("")) {
	        	if (isValidLong(_minbitratekbps)) this.divaCoreSettings.minBitrateKbps = _minbitratekbps;
	        	else this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: error parsing bitrate value: '" + _minbitratekbps + "'. Not a parsable long number, rejected.\nSection: video. Parameter: minBitrateKbps" , "error", "VIDEO");
	        } else this.divaLogger.addOnBucket(LoggingLevel.VERBOSE,"Settings file: null or empty value for the minimum bitrate. Auto bitrate selection used.\nSection: video. Parameter: minBitrateKbps" , "error", "VIDEO");
	
	        // The starting bitrate is validated alone as well; no check is made that it lies
	        // between the minimum and maximum.
	        if (_startingbitratekbps != null && !_startingbitratekbps.equals("")) {
	        	if (isValidLong(_startingbitratekbps)) this.divaCoreSettings.startingBitrateKbps = _startingbitratekbps;
	        	else this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: error parsing bitrate value: '" + _startingbitratekbps + "'. Not a parsable long number, rejected.\nSection: video. Parameter: startingBitrateKbps" , "error", "VIDEO");
	        } else this.divaLogger.addOnBucket(LoggingLevel.VERBOSE,"Settings file: null or empty value for the starting bitrate. Auto bitrate selection used.\nSection: video. Parameter: startingBitrateKbps" , "error", "VIDEO");
		}
        
        // DataOverlays
        if (this.settingsMapOverlay != null)
        {
        	// Overlay URLs, target and default track are copied when present and keep their pulled
        	// values when absent.
        	this.overlaySettings.overlayDataFolderUrl = this.settingsMapOverlay.get("datafolderurl") == null ? this.overlaySettings.overlayDataFolderUrl : this.settingsMapOverlay.get("datafolderurl");
        	this.overlaySettings.renderingDataFolderUrl = this.settingsMapOverlay.get("renderingfolderurl") == null ? this.overlaySettings.renderingDataFolderUrl : this.settingsMapOverlay.get("renderingfolderurl");
        	this.overlaySettings.pngEntryTarget = this.settingsMapOverlay.get("target") == null ? this.overlaySettings.pngEntryTarget : this.settingsMapOverlay.get("target");
        	// The default-track test that follows calls equals on this field, so it relies on a
        	// non-null value either from the map or from the pulled settings.
        	this.overlaySettings.defaultTrack = this.settingsMapOverlay.get("defaulttrack") == null ? this.overlaySettings.defaultTrack : this.settingsMapOverlay.get("defaulttrack");
        
        	// no default track configured: pick the menu track matching the device type
        	if (this.overlaySettings.defaultTrack.equals("")) this.overlaySettings.defaultTrack = this.diva.tablet ? "menu" : "menu-smartphone";
        }
                
        // Entitlement
        if (this.settingsMapEntitlement != null)
        {	
        	// The presence of the section alone turns entitlement on, even if every call path
        	// below ends up empty.
        	this.entitlementSettings.enabled = true;
            this.entitlementSettings.entitlementCallPath = this.settingsMapEntitlement.get("entitlementcallpath") == null ? this.entitlementSettings.entitlementCallPath : this.settingsMapEntitlement.get("entitlementcallpath");
            // Each call path is logged as skipped when the resulting path is empty or the key is
            // absent from the section.
            if (this.entitlementSettings.entitlementCallPath.equals("") || this.settingsMapEntitlement.get("entitlementcallpath") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Missing value, skipping open video call. Section: entitlementCheck. Parameter: entitlementCallPath", "info", "entitlement");
            this.entitlementSettings.processingUrlCallPath = this.settingsMapEntitlement.get("processingurlcallpath") == null ? this.entitlementSettings.processingUrlCallPath : this.settingsMapEntitlement.get("processingurlcallpath");
            if (this.entitlementSettings.processingUrlCallPath.equals("") || this.settingsMapEntitlement.get("processingurlcallpath") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Missing value, skipping external video processing call. Section: entitlementCheck, Parameter: processingUrlCallPath", "info", "entitlement");
            this.entitlementSettings.heartBeatCallPath = this.settingsMapEntitlement.get("heartbeatcallpath") == null ? this.entitlementSettings.heartBeatCallPath : this.settingsMapEntitlement.get("heartbeatcallpath");
            if (this.entitlementSettings.heartBeatCallPath.equals("") || this.settingsMapEntitlement.get("heartbeatcallpath") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Missing value, skipping heartbeat call. Section: entitlementCheck, Parameter: heartBeatCallPath" , "info", "entitlement");
            this.entitlementSettings.closeVideoCallPath = this.settingsMapEntitlement.get("closevideocallpath") == null ? this.entitlementSettings.closeVideoCallPath : this.settingsMapEntitlement.get("closevideocallpath");
            if (this.entitlementSettings.closeVideoCallPath.equals("") || this.settingsMapEntitlement.get("closevideocallpath") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Missing value, skipping close call. Section: entitlementCheck, Parameter: closeVideoCallPath" , "info", "entitlement");
            // The heartbeat interval is copied as a raw string; only a missing key is reported,
            // and its content is not checked.
            this.entitlementSettings.heartbeatInterval = this.settingsMapEntitlement.get("heartbeatinterval") == null ? this.entitlementSettings.heartbeatInterval : this.settingsMapEntitlement.get("heartbeatinterval");
            if (this.settingsMapEntitlement.get("heartbeatinterval") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Missing or wrong value defaulting the entitlement heartbeat call to 5 minutes. Section: entitlementCheck, Parameter: heartbeatInterval", "warning", "Entitlement");
            this.entitlementSettings.secretTxt = this.settingsMapEntitlement.get("secrettxt") == null ? this.entitlementSettings.secretTxt : this.settingsMapEntitlement.get("secrettxt");
            this.entitlementSettings.other = this.settingsMapEntitlement.get("other") == null ? this.entitlementSettings.other : this.settingsMapEntitlement.get("other");
            // Credentials come from the launching Intent's extras under a fixed key, not from the
            // configuration, and override the pulled value only when present.
            this.entitlementSettings.entitlementSessionCredentials = this.activity.getIntent().getExtras().getString("entitlementSessionCredentials") == null ? this.entitlementSettings.entitlementSessionCredentials : this.activity.getIntent().getExtras().getString("entitlementSessionCredentials");
		}
        
        // Advertising
        if (this.settingsMapAdvertising != null)
        {	
        	// An empty template path is logged as meaning no video ads; the path is still stored.
        	this.advertisingSettings.adTemplatePath = this.settingsMapAdvertising.get("adtemplatepath") == null ? this.advertisingSettings.adTemplatePath : this.settingsMapAdvertising.get("adtemplatepath"); 
            if (this.advertisingSettings.adTemplatePath.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty (no video ads will be displayed). Section: advertisement, Parameter: adTemplatePath", "warning", "advertisement");
            // Safe time and validity are copied as raw strings when present; validity is stored
            // without any log when missing.
            this.advertisingSettings.midrollAdSafeTime = this.settingsMapAdvertising.get("midrolladsafetime") == null ? this.advertisingSettings.midrollAdSafeTime : this.settingsMapAdvertising.get("midrolladsafetime"); 
            if(this.settingsMapAdvertising.get("midrolladsafetime") == null) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Midroll AD Safe Time value missing, using 0 as default. Section: advertisement, Parameter: midrollAdSafeTime", "warning", "advertisement");
            this.advertisingSettings.midrollValidity = this.settingsMapAdvertising.get("midrollvalidity") == null ? this.advertisingSettings.midrollValidity : this.settingsMapAdvertising.get("midrollvalidity"); 
          	// A missing flag becomes "" so it fails the supported check and checkIfTrueOrFalse
          	// then yields false.
          	String vastRequestOverride = this.settingsMapAdvertising.get("vastrequestoverride") == null ? "" : this.settingsMapAdvertising.get("vastrequestoverride");
      		// The unbraced else binds to the inner if: "" logs the missing-value warning, any
      		// other unsupported text logs an error, and lowercase "true" or "false" log nothing.
      		// The check is case-sensitive, so "TRUE" is logged as wrong even though
      		// checkIfTrueOrFalse turns it into true.
      		if (!this.booleanSupported.contains(vastRequestOverride)) if(vastRequestOverride.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty using 'false' as default. Section: advertisement, Parameter: vastRequestOverride", "warning", "advertisement");	else this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: wrong parameter 'vastRequestOverride' value: " + vastRequestOverride + ", using 'false' as default. Section 'advertisement', ", "error", "advertisement");
      		this.advertisingSettings.vastRequestOverride = checkIfTrueOrFalse(vastRequestOverride);
            String showLoadingInformation = this.settingsMapAdvertising.get("showloadinginformation") == null ? "" : this.settingsMapAdvertising.get("showloadinginformation");
      		// Same pattern as vastRequestOverride: empty logs a warning, other unsupported text
      		// logs an error, and the stored value comes from checkIfTrueOrFalse.
      		if (!this.booleanSupported.contains(showLoadingInformation)) if(showLoadingInformation.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty, using 'false' as default. Configuration section: advertisement, parameter: showLoadingInformation", "warning", "advertisement");   else this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: Value wrong '" + showLoadingInformation + "', using 'false' as default. Configuration section: advertisement, parameter: showLoadingInformation", "error", "advertisement");
      		this.advertisingSettings.showLoadingInformation = checkIfTrueOrFalse(showLoadingInformation);
      		// Here an empty preload time is treated like a missing one, and both keep the pulled
      		// value.
      		if (this.settingsMapAdvertising.get("midrollpreloadtime") == null || this.settingsMapAdvertising.get("midrollpreloadtime").equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty, using '5 secs' as default. Configuration section: advertisement, parameter: midrollPreloadTime", "warning", "advertisement");
            this.advertisingSettings.midrollPreloadTime = this.settingsMapAdvertising.get("midrollpreloadtime") == null || this.settingsMapAdvertising.get("midrollpreloadtime").equals("") ? this.advertisingSettings.midrollPreloadTime : this.settingsMapAdvertising.get("midrollpreloadtime"); 
		}
        
        // Discovery Wizard
        if (this.settingsMapWizard != null)
        {
            // The wizard URL and cookie name are checked separately, so the wizard can be enabled
            // without its automatic showup, or the other way round.
            String url = this.settingsMapWizard.get("htmlwizardurl");
			String cookieName = this.settingsMapWizard.get("cookiename");

			// Without a cookie name the automatic flag is left as pulled rather than forced off.
			if (cookieName == null || cookieName.equals("")) {
				this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: Missing or empty value for an discovery wizard cookie name, disabling the auto discovery wizard showup (Configuration section: discoveryWizard, parameter in items: cookieName)", "warning", "discoverywizard");
			} else {
				this.wizardSettings.cookieName = cookieName;
				this.wizardSettings.automaticEnabled = true;
			}
			  
			// A missing or empty URL is logged as an error, and enabled keeps its pulled value.
			if (url == null || url.equals("")) {
				this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: Missing or empty value for the discovery wizard html URL, disabling it (Configuration section: discoveryWizard, parameter in items: htmlWizardUrl)", "error", "discoverywizard");
			} else {
				this.wizardSettings.enabled = true;
				this.wizardSettings.url = url;
			}
		}
        
        // Video lists
        if (this.settingsMapListVideo != null)
        {
        	// Each list item becomes a fresh VideolistSettings, so values missing from one item
        	// fall back to that class's defaults, not to another item's values.
        	for (int i = 0; i< this.settingsMapListVideo.size(); i++)
            {
                // load all the video lists specified into this.settingsMapListVideo to listVideoSettings
                VideolistSettings tempVideolist = new VideolistSettings();
                // Item maps are read by position; a null entry in the list would make the key
                // lookups throw.
                Map<String, String> settingsMapVideolist = this.settingsMapListVideo.get(i);
                tempVideolist.url = settingsMapVideolist.get("feedurl") == null ? tempVideolist.url : settingsMapVideolist.get("feedurl");
                tempVideolist.feedFormat = settingsMapVideolist.get("feedformat") == null ? tempVideolist.feedFormat : settingsMapVideolist.get("feedformat");
                tempVideolist.wordTag = settingsMapVideolist.get("wordtag") == null ? tempVideolist.wordTag : settingsMapVideolist.get("wordtag");
                tempVideolist.behavior = settingsMapVideolist.get("behaviour") == null ? tempVideolist.behavior : settingsMapVideolist.get("behaviour");
                // An empty analytictag keeps the default, unlike the other item fields, where ""
                // is copied as given.
                tempVideolist.analyticTag = settingsMapVideolist.get("analytictag")== null || settingsMapVideolist.get("analytictag").equals("") ? tempVideolist.analyticTag : settingsMapVideolist.get("analytictag");

                // if mode is not supported set the default one
				if (!this.behaviours.contains(tempVideolist.behavior.toLowerCase())) tempVideolist.behavior = ConfiguratorInterpreterCore.DEFAULT_BEHAVIOUR;
				// The analytics value records the validated behaviour before remapping. Example:
				// "QuadMode" is in the whitelist after lowercasing, so the analytics value is
				// "quadmode" and behavior becomes "switch"; "foo" first falls back to "modal" and
				// keeps it.
				tempVideolist.behaviorAnalytic = tempVideolist.behavior.toLowerCase();
				// Quadmode and multistream play as switch lists and highlight plays as modal, so
				// only "modal" or "switch" remain in behavior.
				if (tempVideolist.behavior.equalsIgnoreCase("quadmode") || tempVideolist.behavior.equalsIgnoreCase("multistream")) tempVideolist.behavior = "switch";
				else if (tempVideolist.behavior.equalsIgnoreCase("highlight")) tempVideolist.behavior = "modal";
				
                // An item is kept only when both feed URL and word tag are non-empty. Each empty
                // one gets its own error, so a fully empty item logs twice and is dropped.
                if (!tempVideolist.url.equals("") && !tempVideolist.wordTag.equals("")) this.listVideoSettings.add(tempVideolist);
                if (tempVideolist.url.equals("")) this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: Missing or empty parameter for a video list (Configuration section; videoLists, parameter: items/feedUrl)", "error", "videolist");
                if (tempVideolist.wordTag.equals("")) this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: Missing or empty parameter for a video list (Configuration section; videoLists, parameter: items/wordTag)", "error", "videolist");
            }
        }
        
        // media tracking providers
        if (this.settingsMapMediaTracking != null)
        {
        	// The supported providers are announced once per call, before any item is examined.
        	this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Media tracking provider type SUPPORTED: \n- Akamai \n- Conviva", "info" , "media tracking");
        	
            // Items are appended in configuration order, and duplicates are not merged.
            for (int i = 0; i< this.settingsMapMediaTracking.size(); i++)
            {
                MediaTrackingSettings tempMediaTracking = new MediaTrackingSettings();
                Map<String,String> settingsMapTracks = this.settingsMapMediaTracking.get(i);
                // The type is lowercased before the whitelist check, so "Conviva" is accepted as
                // "conviva"; a missing type keeps the class default.
                tempMediaTracking.type= settingsMapTracks.get("type") == null ? tempMediaTracking.type : settingsMapTracks.get("type").toLowerCase();
                
                // The else binds to the inner if: an empty type logs an error, an unsupported
                // non-empty type logs a warning, and a supported type logs nothing.
                if (!this.mediaTrackingSupported.contains(tempMediaTracking.type)) if (tempMediaTracking.type.equals("")) this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Missing or empty parameter for a media tracking list (Configuration section: mediaTracking , parameter: type)", "error", "media tracking"); 
                else this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Tracking parameter value '" + tempMediaTracking.type + "' unsupported (configuration section: tracking, parameter: type)", "warning", "media tracking");
                
                // The nine numbered settings are opaque pass-through values; their meaning depends
                // on the provider type.
                tempMediaTracking.setting1 = settingsMapTracks.get("setting1") == null ? tempMediaTracking.setting1 : settingsMapTracks.get("setting1");
                tempMediaTracking.setting2 = settingsMapTracks.get("setting2") == null ? tempMediaTracking.setting2 : settingsMapTracks.get("setting2");
                tempMediaTracking.setting3 = settingsMapTracks.get("setting3") == null ? tempMediaTracking.setting3 : settingsMapTracks.get("setting3");
                tempMediaTracking.setting4 = settingsMapTracks.get("setting4") == null ? tempMediaTracking.setting4 : settingsMapTracks.get("setting4");
                tempMediaTracking.setting5 = settingsMapTracks.get("setting5") == null ? tempMediaTracking.setting5 : settingsMapTracks.get("setting5");
                tempMediaTracking.setting6 = settingsMapTracks.get("setting6") == null ? tempMediaTracking.setting6 : settingsMapTracks.get("setting6");
                tempMediaTracking.setting7 = settingsMapTracks.get("setting7") == null ? tempMediaTracking.setting7 : settingsMapTracks.get("setting7");
                tempMediaTracking.setting8 = settingsMapTracks.get("setting8") == null ? tempMediaTracking.setting8 : settingsMapTracks.get("setting8");	
                tempMediaTracking.setting9 = settingsMapTracks.get("setting9") == null ? tempMediaTracking.setting9 : settingsMapTracks.get("setting9");
                
                // Every item is appended, including ones with an empty or unsupported type that
                // were only logged.
                this.mediaTrackingSettings.add(tempMediaTracking);
            }
        }
        
        // Behaviour
        if (this.settingsMapBehaviour != null)
        {
        
	        //--- KindWithData -------------------------------------------
	        this.divaCoreSettings.videoKindsWithDataCsv = this.settingsMapBehaviour.get("kindwithdata")== null ? this.divaCoreSettings.videoKindsWithDataCsv : this.settingsMapBehaviour.get("kindwithdata");
	        // An empty kind list, configured or pulled, is replaced by "*" as the default.
	        if (this.divaCoreSettings.videoKindsWithDataCsv.equals("")) { 	
	        	this.divaLogger.addOnBucket(LoggingLevel.DEBUG,"Settings file: value missing or empty. Section: behaviour, Parameter: kindWithData", "warning", "behaviour");
	        	this.divaCoreSettings.videoKindsWithDataCsv = "*"; // default value
	        } 
	        
	        //--- SpoilerMode -----------------------------------------------	     
	        String spoilerMode = this.settingsMapBehaviour.get("spoilermode") == null ? "" : this.settingsMapBehaviour.get("spoilermode").toLowerCase();
	        // The empty case is set to "notspoiled" first, so it passes the whitelist check that
	        // follows without also logging an error.
	        if (spoilerMode.equals("")) { 
	        	spoilerMode = "notspoiled";  // default value
	        	this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value 'notSpoiled' is set. Section: behaviour. Parameter: spoilerMode","info", "behaviour");
	        } 
	        // Example: "full" is not whitelisted, so an error is logged and the mode becomes
	        // "notspoiled".
	        if (! this.listSpoilerMode.contains(spoilerMode)) {
	        	this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: value wrong '" + spoilerMode + "', default value 'notSpoiled' is set. Section: behaviour. Parameter: spoilerMode", "error", "behaviour");
	        	spoilerMode = "notspoiled";
	        }
	        // Only "highlights" makes VOD videos start spoiled; every other result sets the flag
	        // to false.
	        if (spoilerMode.equals("highlights")) this.divaCoreSettings.vodVideoStartsSpoiled = true;
	        else this.divaCoreSettings.vodVideoStartsSpoiled = false;
	        
	        //--- Seek Back Interval -------------------------------------------
	        String seekBackInterval = this.settingsMapBehaviour.get("seekbackinterval");
	        // The seek-back interval is stored as the raw string when non-empty; a missing or
	        // empty value is logged at error severity and the pulled value stays.
	        if (seekBackInterval == null || seekBackInterval.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty, default value '10' is set. Configuration section: behaviour, parameter: seekBackInterval.", "error", "behaviour");
	        this.divaCoreSettings.seekBackMilliseconds = ( seekBackInterval == null || seekBackInterval.equals("") ? this.divaCoreSettings.seekBackMilliseconds : seekBackInterval);
	        
	        // A valid flag is applied. Otherwise only a log is written, so the commentary setting
	        // keeps whatever value was pulled from the provider.
	        if (isValidBooleanTag(this.settingsMapBehaviour, "iscommentaryenabled")) this.divaCoreSettings.isCommentaryEnabled = checkIfTrueOrFalse(this.settingsMapBehaviour.get("iscommentaryenabled"));
			else {
				// The log distinguishes a missing value (detailed) from a wrong one (standard);
				// both say 'true' is the default.
				if (this.settingsMapBehaviour.get("iscommentaryenabled") == null || this.settingsMapBehaviour.get("iscommentaryenabled").equals("")) divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, default value 'true' is set. Section: behaviour. Parameter: isCommentaryEnabled", "info", "behaviour"); 
				else divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: wrong value:'" + this.settingsMapBehaviour.get("iscommentaryenabled") +"', using 'true' as default. Configuration section: behaviour, parameter: isCommentaryEnabled", "info", "behaviour");
			}
        }
        else divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: section 'behaviour' is disabled, default values are set", "info", "behaviour");
                
        // Assets
        if(this.settingsMapAssets != null)
        {
        	// The badge URL from assets is stored on the title settings as the logo images URL.
        	this.titleSettings.logoImagesUrl = this.settingsMapAssets.get("matchmodebadgeurl") == null ? this.titleSettings.logoImagesUrl : this.settingsMapAssets.get("matchmodebadgeurl"); 
        	// An empty result, configured or pulled, is only logged; nothing else changes.
        	if (this.titleSettings.logoImagesUrl.equals("")) this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: section 'assets', missing or empty parameter 'matchModeBadgeUrl'", "warning", "assets");
        }
        
        // Chapters
        if(this.settingsMapChapters != null)
        {
        	// The chapter type is lowercased before validation, and a missing key becomes "" so it
        	// takes the invalid branch.
        	String typeChapters = this.settingsMapChapters.get("type") == null ? "" : this.settingsMapChapters.get("type").toLowerCase();
    		// Any value outside "trimmed" and "seekable" forces trimmed chapters on, with a
    		// detailed log for empty and an error for wrong text.
    		if (!this.listChaptersType.contains(typeChapters)) {
    			if (typeChapters.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: section 'chapters', missing or empty parameter 'type', using 'trimmed' as default", "info", "chapters");
    			else this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: section 'chapters', wrong parameter 'type' value: "+ typeChapters +", using 'trimmed' as default", "error", "chapters");
    			// This is the only place where trimmedChapters is forced to true; a valid
    			// "trimmed" leaves the pulled value as it is.
    			this.divaCoreSettings.trimmedChapters = true;
    		}
    		// Example: "Seekable" lowercases to "seekable", passes the whitelist and turns trimmed
    		// chapters off.
    		if (typeChapters.equals("seekable")) this.divaCoreSettings.trimmedChapters = false;
        }
        else
        {
        	// An absent chapters section disables chapters; when the section is present,
        	// chaptersEnabled is left as pulled.
        	this.divaCoreSettings.chaptersEnabled = false;
        	this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: section 'chapters' is disabled", "info", "chapters");
        } 
        // Social
        if(this.settingsMapSocial != null)
        {
        	// Sharing is switched on up front and switched off again after the loop if no button
        	// ended up enabled.
        	this.socialSettings.socialEnabled = true;
        	// Items are processed in order; a later item with the same name overwrites the earlier
        	// message tag.
        	for (int i = 0; i< this.settingsMapSocial.size(); i++) {
        		
        		// Each share target is matched by its name, case-insensitively, against twitter or
        		// facebook.
        		Map<String,String> tmpMapSocial = this.settingsMapSocial.get(i);
        		
        		// A Twitter item enables its button even if its word tag ends up empty; the tag is
        		// lowercased when present.
        		if (tmpMapSocial.get("name") != null && tmpMapSocial.get("name").toLowerCase().equals("twitter")) {
        			this.socialSettings.buttonTwitterEnable = true; 
        			this.socialSettings.messageWordTagTwitter = tmpMapSocial.get("messagewordtag") == null ? this.socialSettings.messageWordTagTwitter : tmpMapSocial.get("messagewordtag").toLowerCase();
        			if (this.socialSettings.messageWordTagTwitter.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty. Configuration section: shareTargets, parameter: messageWordTag, item name: Twitter", "warning", "sharetargets");
        		} else if(tmpMapSocial.get("name") != null && tmpMapSocial.get("name").toLowerCase().equals("facebook")) {
        			// A Facebook item enables its button; a missing word tag keeps the pulled
        			// value and an empty one is only logged.
        			this.socialSettings.buttonFacebookEnable = true;
        			this.socialSettings.messageWordTagFacebook = tmpMapSocial.get("messagewordtag") == null ? this.socialSettings.messageWordTagFacebook : tmpMapSocial.get("messagewordtag").toLowerCase();
        			if (this.socialSettings.messageWordTagFacebook.equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty. Configuration section: shareTargets, parameter: messageWordTag, item name: Facebook", "warning", "sharetargets");
        		} else {
        			// Unknown names are logged as errors; a missing or empty name gets only a
        			// warning. Neither enables a button.
        			if (tmpMapSocial.get("name") != null && !tmpMapSocial.get("name").equals("")) this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: wrong value for social name:'" + tmpMapSocial.get("name") + "'. Section: shareTargets. Parameter: name." , "error", "sharetargets");
        			else this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: Value missing or empty. Configuration section: shareTargets, parameter: name", "warning", "sharetargets");
        		}
        	}
        	// in case no social provider has been found as enabled
        	if (!this.socialSettings.buttonTwitterEnable && !this.socialSettings.buttonFacebookEnable) this.socialSettings.socialEnabled = false;
        }
        else this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: section 'sharetargets' is disabled", "warning", "sharetargets");
        
        // ChromeCast
        if(this.settingsMapChromecast != null)
        {
        	// Presence of the section enables casting, but a missing or empty appid turns it off
        	// again straight away.
        	this.chromecastSettings.enabled = true;
        	if (this.settingsMapChromecast.get("appid") == null || this.settingsMapChromecast.get("appid").equals("") ) {
        		this.divaLogger.addOnBucket(LoggingLevel.STANDARD,"Settings file: value missing or empty, disabling chromecast. Configuration section: chromeCast, parameter: appID", "error", "chromecast");
        	    this.chromecastSettings.enabled = false;
        	} else {
        		// The app ID is stored only in the non-empty case; when it is missing the pulled
        		// app ID is left as it was.
        		this.chromecastSettings.appID = this.settingsMapChromecast.get("appid");
        		// Blank source tags, including whitespace-only ones via trim, keep the default;
        		// otherwise the untrimmed string is stored.
        		if (this.settingsMapChromecast.get("videosourcetags") == null || this.settingsMapChromecast.get("videosourcetags").equals("") || this.settingsMapChromecast.get("videosourcetags").trim().equals("")) this.divaLogger.addOnBucket(LoggingLevel.DETAILED,"Settings file: value missing or empty, using the default value. Configuration section: chromeCast, parameter: videoSourceTags", "warning", "chromecast");
        		this.chromecastSettings.videoSourceTags = this.settingsMapChromecast.get("videosourcetags") == null || this.settingsMapChromecast.get("videosourcetags").equals("") || this.settingsMapChromecast.get("videosourcetags").trim().equals("") ? this.chromecastSettings.videoSourceTags : this.settingsMapChromecast.get("videosourcetags");
        	}
        	
        }
        
        // services parsed settings push
        this.settingsProvider.push(this.videoDataSettings);
        // Every pulled object is pushed back, changed or not, so the provider always receives the
        // full set of settings after a call.
        this.settingsProvider.push(this.pushEngineSettings);
        this.settingsProvider.push(this.advertisingSettings);
        this.settingsProvider.push(this.overlaySettings);
        this.settingsProvider.push(this.entitlementSettings);
        this.settingsProvider.push(this.wizardSettings);
        // The list settings go back through pushList, and they include the items appended above.
        this.settingsProvider.pushList(this.listVideoSettings);
        this.settingsProvider.pushList(this.mediaTrackingSettings);
        this.settingsProvider.push(this.divaCoreSettings);
        this.settingsProvider.push(this.titleSettings);                     	   
        this.settingsProvider.push(this.socialSettings);
        this.settingsProvider.push(this.chromecastSettings);
	}
	
		
	
	/**
	 * True only for a present, non-empty value; a whitespace-only string such as " " counts as
	 * valid.
	 */
	private Boolean isValidStringTag(Map<String,String> element, String tag)
	{
		// The tag is looked up twice; the null check must come first so that equals is never
		// called on null.
		return !( element.get(tag) == null || element.get(tag).equals(""));
	}
	
	/**
	 * Accepts only "true" or "false" in any letter case, so "True" is valid while "yes", "", "1"
	 * and a missing key are not.
	 */
	private Boolean isValidBooleanTag(Map<String,String> element, String tag)
	{
		// The short-circuit on null keeps toLowerCase from being called on a missing value.
		return !( element.get(tag) == null || (!(element.get(tag).toLowerCase().equals("true") || element.get(tag).toLowerCase().equals("false"))));
	}
	
	/**
	 * Used only on bitrate strings that are already known to be non-null and non-empty.
	 */
	private Boolean isValidLong(String longString)
	{
		// Long.parseLong accepts an optional sign and decimal digits only, so "-300" passes, while
		// "12.5", " 12" and a value above Long.MAX_VALUE throw NumberFormatException and yield
		// false.
		try 
		{ 
			Long.parseLong( longString );
			return true; 
		} 
		catch(NumberFormatException e) { return false; }
	}
	
	/**
	 * Returns true only for "true" in any letter case; every other string, including "", yields
	 * false. The value must be non-null, since toLowerCase is called on it directly.
	 */
	private boolean checkIfTrueOrFalse(String value)
	{
		if  (value.toLowerCase().equals("true"))
				return true;
		else	return false;
	}
}

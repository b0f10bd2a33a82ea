/*
 * Holds collection and type name constants plus per-instance push settings: a config URL, a
 * culture, a 5000 ms poll period, collection names and scope-name templates with brace
 * placeholders. The class has no section annotation, so SettingsProvider uses its fully qualified
 * class name as the section.
 */
package com.renrovo.settings;

public class PushEngineSettings {
	
    public static final String collection_pbp_com_type = "pbpAndComType";
	public static final String collection_srm_type = "scoreType";
	public static final String collection_chp_type = "chapterType";
	public static final String collection_phase_type = "phaseType";
	
	public static final String midroll_collection = "Midrolls";
	public static final String timeline_collection = "Pbp";
	public static final String editorial_collection = "Editorial";
	public static final String overlay_collection = "Ovl";
	
	public static final String editorial_timeline_collection = "EditorialPbp";
	public static final String editorial_timeline_spoilering_collection = "EditorialPbpSpoilering";	

	public String configUrl = "";
	public String culture = "";
	/**
	 * Int field, so configuration text must be plain digits for Integer.parseInt, e.g. "5000", not
	 * "00:00:05".
	 */
	public int pollMilliseconds = 5000;
	
	public String timelineCollectionName = "PlayByPlay";
	public String editorialCollectionName = "editorial";
	public String overlayCollectionName = "overlayData";
	
	public String playByPlayScopeName = "{v.eventID}.{d.Culture}";
	public String editorialScopeName = "{v.AssetID}.{d.Culture}";
	public String overlayScopeName = "{v.eventID}.{d.Culture}";
	public String midrollScopeName = "{v.AssetID}.{d.Culture}";

}

package com.renrovo.advertising;

import com.renrovo.commons.interactive.VideoData;

import java.util.List;

/**
 * Provides list of ad tags for Adserver and ids for authorization and targeting
 */
public interface IAdvertisingIdentifierProvider {
    /**
     * An empty list makes the manager run no ad for that slot.
     */
    List<String> getPrerolls(VideoData videoData);
    /**
     * adMidrollType is the TemplateType of the matched midroll entry.
     */
    List<String> getMidrolls(VideoData videoData, String adMidrollType);
    List<String> getPostrolls(VideoData videoData);
    String getID();
    String getName();
    String getLang();
}

/*
 * Carries a video entry as a serializable bean: an ID, a URL, relative and absolute deeplinks,
 * five C values, a match flag and optional tracking parameters. Instances come either from the
 * public no-arg constructor, where every string is empty, or from from(Map), which copies values
 * out of a loosely typed map such as decoded JSON.
 */
package com.renrovo.pocket.extensions;

import com.renrovo.pocket.extensions.datatypes.TrackingParameters;

import java.io.Serializable;
import java.util.Map;

public class Diva implements Serializable {

    public static final Diva empty = new Diva();
    public static final String DIVA_EXTENSION = "Diva";
    private String VideoID = "";
    private String Url = "";
    private String RelativeDeeplink = "";
    private String AbsoluteDeeplink = "";
    private String C1 = "";
    private String C2 = "";
    private String C3 = "";
    private String C4 = "";
    private String C5 = "";
    private boolean MatchMode = false;
    /**
     * Stays null unless it is set or supplied under TrackingParameters in the input map.
     */
    private TrackingParameters trackingParameters;

    public Diva(){

    }

    /**
     * Each String field takes the map value stored under the key with the same name. An absent key
     * leaves the field null rather than empty, and a non-string value throws ClassCastException.
     */
    private Diva (Map inputMap){
        VideoID = (String) inputMap.get("VideoID");
        Url = (String) inputMap.get("Url");
        RelativeDeeplink = (String) inputMap.get("RelativeDeeplink");
        AbsoluteDeeplink = (String) inputMap.get("AbsoluteDeeplink");
        C1 = (String) inputMap.get("C1");
        C2 = (String) inputMap.get("C2");
        C3 = (String) inputMap.get("C3");
        C4 = (String) inputMap.get("C4");
        C5 = (String) inputMap.get("C5");
        // MatchMode is never read from the map; it starts false and changes only through
        // setMatchMode.
        MatchMode = false;
        // The nested value must itself be a Map, which TrackingParameters.from converts; when the
        // key is absent the field stays null.
        if (inputMap.get("TrackingParameters") != null) {
            trackingParameters = TrackingParameters.from((Map) inputMap.get("TrackingParameters"));
        }
    }

    public String getVideoID() {
        return VideoID;
    }

    public void setVideoID(String videoID) {
        this.VideoID = videoID;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getRelativeDeeplink() {
        return RelativeDeeplink;
    }

    public void setRelativeDeeplink(String relativeDeeplink) {
        this.RelativeDeeplink = relativeDeeplink;
    }

    public String getAbsoluteDeeplink() {
        return AbsoluteDeeplink;
    }

    public void setAbsoluteDeeplink(String absoluteDeeplink) {
        this.AbsoluteDeeplink = absoluteDeeplink;
    }

    public String getC1() {
        return C1;
    }

    public void setC1(String c1) {
        C1 = c1;
    }

    public String getC2() {
        return C2;
    }

    public void setC2(String c2) {
        C2 = c2;
    }

    public String getC3() {
        return C3;
    }

    public void setC3(String c3) {
        C3 = c3;
    }

    public String getC4() {
        return C4;
    }

    public void setC4(String c4) {
        C4 = c4;
    }

    public String getC5() {
        return C5;
    }

    public void setC5(String c5) {
        C5 = c5;
    }

    public boolean isMatchMode() {
        return MatchMode;
    }

    public void setMatchMode(boolean matchMode) {
        MatchMode = matchMode;
    }

    public TrackingParameters getTrackingParameters() {
        return trackingParameters;
    }

    public void setTrackingParameters(TrackingParameters trackingParameters) {
        this.trackingParameters = trackingParameters;
    }

    /**
     * Factory over the private map constructor; a null map throws NullPointerException on the
     * first get.
     */
    public static Diva from(Map inputMap){
        return new Diva(inputMap);
    }

}

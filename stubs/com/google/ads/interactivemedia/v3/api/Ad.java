// Stand-in for the Google IMA SDK's Ad: only the members this project calls. One linear ad read
// from a VAST response.
package com.google.ads.interactivemedia.v3.api;

public class Ad {

    private final String title;
    private final double duration;
    final String mediaUrl;
    final String clickThroughUrl;

    Ad(String title, double duration, String mediaUrl, String clickThroughUrl) {
        this.title = title;
        this.duration = duration;
        this.mediaUrl = mediaUrl;
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getTitle() {
        return title;
    }

    /** The ad's length in seconds, as the VAST response gives it (0 when it gives none). */
    public double getDuration() {
        return duration;
    }
}

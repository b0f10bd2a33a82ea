// Stand-in for the Google IMA SDK's AdsRequest: only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {

    String adTagUrl;
    String adsResponse;
    AdDisplayContainer container;

    AdsRequest() {
    }

    /** Where the VAST response is fetched from, unless an ads response is given. */
    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    /** A VAST response already fetched by the caller; the tag URL is then not fetched. */
    public void setAdsResponse(String adsResponse) {
        this.adsResponse = adsResponse;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    /**
     * IMA reads the content's progress to place the cue points of ad rules (VMAP); a VAST response
     * has none, so the stand-in never reads it.
     */
    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}

// Stand-in for the Google IMA SDK's AdErrorEvent: only the members this project calls. The ads
// loader raises it when a request brings no playable ad, the ads manager when its ad fails to play.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {

    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    AdErrorEvent() {
    }
}

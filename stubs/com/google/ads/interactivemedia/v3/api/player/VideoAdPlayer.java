// Stand-in for the Google IMA SDK's VideoAdPlayer: only the members this project calls. The app's
// ad player implements it; the AdsManager stand-in drives it and listens to its callbacks.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    /**
     * What the ad player reports to IMA: onPlay when an ad starts playing, onPause / onResume when it
     * is paused and played again, onEnded when it has played to the end, onError when it cannot play.
     */
    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();
}

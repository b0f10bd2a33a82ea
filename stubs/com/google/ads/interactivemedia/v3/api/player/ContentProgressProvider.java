// Stand-in for the Google IMA SDK's ContentProgressProvider: only the members this project calls.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {

    VideoProgressUpdate getContentProgress();
}

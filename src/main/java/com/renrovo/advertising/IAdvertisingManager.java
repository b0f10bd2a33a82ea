/*
 * Starts the three kinds of ad break and reports midroll start and end as booleans.
 */
package com.renrovo.advertising;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.IObservable;

public interface IAdvertisingManager {
    void startPreroll(VideoData videoData);
    void startMidroll();
    void startPostroll();

    IObservable<Boolean> getSubjectMidrollStarted();
}

package com.renrovo.entitlement.interfaces;

import com.renrovo.commons.interactive.VideoData;

/**
 * The open parameter is named url but takes VideoData. isOpenEnabled reports whether opening is
 * possible now, for example before a video's data arrive.
 */
public interface IEntitlementChecker {

    /**
     * Tells whether a video can be opened right now. Useful, for example, to disable a button before data about a video are received
     * @return The result. true: you can open the video. false: can't open the video, you need to wait
     */
    boolean isOpenEnabled();

    /**
     * try to open a certain video
     * @param url The video the user is attempting to open
     * @return true: valid video, proceed, false: not a valid video
     */
    boolean open(VideoData url);

    /**
     * reset the internal status of the Entitlement
     */
    void reset();

    /**
     * Close the Entitlement
     */
    void close();

}

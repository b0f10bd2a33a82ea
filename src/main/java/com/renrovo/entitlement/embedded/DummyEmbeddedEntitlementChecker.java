/*
 * A pass-through entitlement checker that performs no remote check and hands back the video's
 * source unchanged.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;

public class DummyEmbeddedEntitlementChecker implements IVideoSourceProtectorEntitlement {

    @IInjector.Inject
    private IProductLogger divaLogger;

    @Override
    public String videoSourceForEntitlement(VideoData video, boolean checkWithHeartbeat) {
        // Ignores checkWithHeartbeat and starts no heartbeat, whatever its value.
        return video.videosource;
    }
}

/*
 * Builds a playable source by passing videoData.videosource through up to three steps in order.
 * First comes entitlement, if requested. Then path composition, if requested. Last, the protector
 * always runs. Each step writes into videoData, which is changed in place, and the final value is
 * returned. With both flags false, only the protector step runs.
 */
package com.renrovo.core;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IProtectionProvider;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.playback.interfaces.IVideoSourceProtectorEntitlement;

public class ProtectionProvider implements IProtectionProvider {
    
    @IInjector.Inject
    private IVideoSourceProtector videoSourceProvider;
    @IInjector.Inject
    private IVideoSourceProtectorEntitlement videoSourceProviderEntitlement;
    @IInjector.Inject
    private IPathComposer pathComposer;

    @Override
    public String protectContent(boolean useEntitlement, boolean usePathResolver, boolean useHeartbeat, VideoData videoData) {

        if (useEntitlement)
            videoData.videosource = videoSourceProviderEntitlement.videoSourceForEntitlement(videoData, useHeartbeat);

        if (usePathResolver)
            videoData.videosource = pathComposer.compose(videoData.videosource);

        // Runs last on whatever the earlier steps wrote into videoData.
        videoData.videosource = videoSourceProvider.videoSourceFor(videoData);

        return videoData.videosource;
    }
}

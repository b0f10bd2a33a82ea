/*
 * Contract for the four entitlement calls: each takes the video and the user token and reports
 * HTTP, parse, signature and server rejections as a failed result.
 */
package com.renrovo.entitlement.embedded;

import com.renrovo.commons.interactive.VideoData;

public interface IEmbeddedEntitlementRequestManager {
    EmbeddedEntitlementResult open(VideoData videoData, String userToken);

    EmbeddedEntitlementResult close(VideoData videoData, String userToken);

    EmbeddedEntitlementResult heartbeat(VideoData videoData, String userToken);

    EmbeddedEntitlementResult token(VideoData videoData, String userToken);
}

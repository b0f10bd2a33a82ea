/*
 * Wraps another TDMF message parser. Each parse delegates to it, passes the result to a
 * TrackingRequestManager built from the platform and tracking provider, and then returns that same
 * message, so tracking requests are issued before the caller sees the parsed message.
 */
package com.renrovo.tdmf.tracking;

import com.renrovo.commons.common.IParser;
import com.renrovo.pocket.tracking.TrackingRequestManager;
import com.renrovo.tdmf.TDMFMessage;

public class TrackingTDMFMessageParser implements IParser<TDMFMessage> {
    private final IParser<TDMFMessage> parser;
    private TrackingRequestManager trackingRequestManager;

    public TrackingTDMFMessageParser(IParser<TDMFMessage> tdmfMessageTDMFMessageParser, ITrackingProvider trackingProvider, String platform ) {
        this.parser = tdmfMessageTDMFMessageParser;
        trackingRequestManager = new TrackingRequestManager(platform, trackingProvider);
    }
    @Override
    public TDMFMessage parse(String text) {
        final TDMFMessage parsedMessage = parser.parse(text);
        trackingRequestManager.processTDFM(parsedMessage);
        return parsedMessage;
    }
}

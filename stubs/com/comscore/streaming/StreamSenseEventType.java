// Stand-in for the comScore SDK's StreamSenseEventType: the events this project notifies.
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY,
    PAUSE,
    END,
    AD_PLAY,
    AD_CLICK,
    AD_END
}

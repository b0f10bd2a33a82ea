// Stand-in for Adobe Primetime's QoSInfo: only the members this project sets.
package com.adobe.primetime.va.plugins.videoplayer;

public class QoSInfo {

    public Long bitrate;
    public Double fps;
    public Long droppedFrames;
    public Double startupTime;
}

// Stand-in for Adobe Primetime's VideoInfo: only the members this project sets.
package com.adobe.primetime.va.plugins.videoplayer;

public class VideoInfo {

    public String id;
    public String name;
    public Double length;
    public String playerName;
    public String streamType;
    public Double playhead;
}

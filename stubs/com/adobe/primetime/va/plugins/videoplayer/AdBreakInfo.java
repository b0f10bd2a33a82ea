// Stand-in for Adobe Primetime's AdBreakInfo: only the members this project sets.
package com.adobe.primetime.va.plugins.videoplayer;

public class AdBreakInfo {

    public String name;
    public Long position;
    public String playerName;
    public Double startTime;
}

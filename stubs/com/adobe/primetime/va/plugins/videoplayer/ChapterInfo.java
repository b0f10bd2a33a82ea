// Stand-in for Adobe Primetime's ChapterInfo: only the members this project sets.
package com.adobe.primetime.va.plugins.videoplayer;

public class ChapterInfo {

    public String name;
    public Double length;
    public Long position;
    public Double startTime;
}

// Stand-in for Adobe Primetime's VideoPlayerPluginDelegate: only the members this project implements.
// VideoPlayerPlugin asks it about the video, ad, chapter and quality of service when it tracks them.
package com.adobe.primetime.va.plugins.videoplayer;

public abstract class VideoPlayerPluginDelegate {

    public abstract VideoInfo getVideoInfo();

    public abstract AdBreakInfo getAdBreakInfo();

    public abstract AdInfo getAdInfo();

    public abstract ChapterInfo getChapterInfo();

    public abstract QoSInfo getQoSInfo();
}

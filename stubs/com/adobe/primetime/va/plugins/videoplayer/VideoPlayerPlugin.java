// Stand-in for Adobe Primetime's VideoPlayerPlugin: only the members this project calls; no network.
// Each track call asks the delegate what the real plugin would report with it (the video and its
// playhead; the ad, chapter or quality of service where the call is about one) and keeps the call and
// that answer, in order. trackComplete calls its callback once the completion has been kept.
package com.adobe.primetime.va.plugins.videoplayer;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerPlugin implements IPlugin {

    private static final class Tracked {
        final String event;
        final VideoInfo videoInfo;
        final Object detail;

        Tracked(String event, VideoInfo videoInfo, Object detail) {
            this.event = event;
            this.videoInfo = videoInfo;
            this.detail = detail;
        }
    }

    private final VideoPlayerPluginDelegate delegate;
    private final List<Tracked> tracked = new ArrayList<Tracked>();
    private VideoPlayerPluginConfig config;

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        this.delegate = delegate;
    }

    public void configure(VideoPlayerPluginConfig config) {
        this.config = config;
    }

    public void trackVideoLoad() {
        track("videoLoad", null);
    }

    public void trackVideoUnload() {
        track("videoUnload", null);
    }

    public void trackSessionStart() {
        track("sessionStart", null);
    }

    public void trackPlay() {
        track("play", null);
    }

    public void trackPause() {
        track("pause", null);
    }

    public void trackComplete(ICallback callback) {
        track("complete", null);
        callback.call(null);
    }

    public void trackSeekStart() {
        track("seekStart", null);
    }

    public void trackSeekComplete() {
        track("seekComplete", null);
    }

    public void trackBufferStart() {
        track("bufferStart", null);
    }

    public void trackBufferComplete() {
        track("bufferComplete", null);
    }

    public void trackAdStart() {
        track("adStart", delegate.getAdInfo());
    }

    public void trackAdComplete() {
        track("adComplete", delegate.getAdInfo());
    }

    public void trackChapterStart() {
        track("chapterStart", delegate.getChapterInfo());
    }

    public void trackChapterComplete() {
        track("chapterComplete", delegate.getChapterInfo());
    }

    public void trackBitrateChange() {
        track("bitrateChange", delegate.getQoSInfo());
    }

    public void trackApplicationError(String errorId) {
        track("applicationError", errorId);
    }

    public void trackVideoPlayerError(String errorId) {
        track("videoPlayerError", errorId);
    }

    private void track(String event, Object detail) {
        tracked.add(new Tracked(event, delegate.getVideoInfo(), detail));
    }
}

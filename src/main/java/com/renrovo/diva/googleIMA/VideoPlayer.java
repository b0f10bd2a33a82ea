/*
 * Provides the view that IMA plays ads into through the VideoAdPlayer calls, with a container laid
 * over it for IMA's ad UI. init builds the view tree from each constructor: a full-size wrapper
 * holding the ad UI container and a PlayerVideoView, with the container in front. The video starts
 * on a black background that is cleared 150 ms after rendering begins. A rendering-start info
 * listener triggers this, or, where that listener cannot be set, a timer started by playAd and
 * resumeAd. The player shows itself and asks the muter to hide and silence Diva on the first
 * progress poll with a known duration, and destroyUiContainer gives Diva back.
 */
package com.renrovo.diva.googleIMA;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.renrovo.advertising.IPlayerMuter;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.ReplaySubject;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * An AndroidVideoPlayer implementation that allows callers to play a single video, and get callbacks
 * from IMA after playback completes. Also allows pausing and resuming a video mid-stream, useful for
 * handling mid-rolls.
 */
public class VideoPlayer extends RelativeLayout implements VideoAdPlayer {
    private ContentProgressProvider mContentProgressProvider;
    private PlayerVideoView video;
    private RelativeLayout adUiContainer;
    private RelativeLayout relativeLayout;
    private String savedContentUrl;
    /**
     * Milliseconds from the video's current position, written by savePosition and read by
     * restorePosition; 0 until savePosition runs.
     */
    private int savedPosition = 0;
    /**
     * Written by pauseContent just before playback is stopped.
     */
    private int savedContentPosition = 0;
    private RelativeLayout.LayoutParams videoLayoutParams;
    private RelativeLayout.LayoutParams uiContainterParams;
    private ISubject<Boolean> isPlaying = new ReplaySubject<>(1);
    private IPlayerMuter muter;
    private boolean backgroundDiva;

    /**
     * Reset whenever getAdProgress sees no duration, so the player is shown and Diva muted again
     * once a duration reappears.
     */
    private boolean isVisible;
    /**
     * Set by playAd and not cleared anywhere in this class; isContentPlaying reports it.
     */
    private boolean contentPlaying;

    private Context context;

    /**
     * True when init could not attach the info listener; playAd and resumeAd then clear the black
     * background on a fixed 150 ms timer.
     */
    private boolean notSupportInfoListener;

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle, IPlayerMuter muter) {
        super(context, attrs, defStyle);
        this.context = context;
        this.muter = muter;
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs, IPlayerMuter muter) {
        super(context, attrs);
        this.context = context;
        this.muter = muter;
        init();
    }

    public VideoPlayer(Context context, IPlayerMuter muter) {
        super(context);
        this.context = context;
        this.muter = muter;
        init();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        video.addCallback(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        // removeCallback is the only method here that checks video for null.
        if(video != null)
            video.removeCallback(callback);
    }

    /**
     * A duration of zero or less means the media is not prepared, so IMA gets
     * VIDEO_TIME_NOT_READY. Otherwise the first such poll, for example position 0 of 15000 ms,
     * shows the player and mutes Diva before the progress is returned.
     */
    @Override
    public VideoProgressUpdate getAdProgress() {
        int duration = video.getDuration();
        if (duration <= 0) {
            isVisible = false;
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        } else {
            VideoProgressUpdate returnProgress = new VideoProgressUpdate(video.getCurrentPosition(), duration);
            if(!isVisible){
                setVisibilityPlayer();
                muteDiva();
            }
            return returnProgress;
        }
    }

    @Override
    public void loadAd(String url) {
        video.setVideoPath(url);
    }

    @Override
    public void pauseAd() {
        video.pause();
    }

    /**
     * With no rendering-start event available, the background is made transparent 150 ms after
     * start on the UI thread.
     */
    @Override
    public void playAd() {
        contentPlaying = true;
        video.start();
        if(notSupportInfoListener) {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    video.setBackgroundColor(Color.TRANSPARENT);
                }
            }, 150, TimeUnit.MILLISECONDS);
        }
    }

    public void setBackgroundDivaPlayer(boolean backgroundDivaPlayer){
        this.backgroundDiva = backgroundDivaPlayer;
    }

    /**
     * Setting isVisible keeps getAdProgress from repeating this and muteDiva on every poll.
     */
    public void setVisibilityPlayer(){
        this.setVisibility(VISIBLE);
        this.isVisible = true;
    }

    public void muteDiva(){
        if(muter != null) {
            this.muter.setDivaVisibleAndAudible(false);
        }
    }

    /**
     * Restores the black background that the rendering-start handler or the fallback timer clears.
     */
    public void setBlackVideoScreen(){
        video.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void resumeAd() {
        video.start();
        if(notSupportInfoListener) {
            UiThreadScheduler.instance.schedule(new Runnable() {
                @Override
                public void run() {
                    video.setBackgroundColor(Color.TRANSPARENT);
                }
            }, 150, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void stopAd() {
        video.stopPlayback();
    }

    /**
     * Drops only the reference; the view stays in the tree until destroyUiContainer removes all
     * children.
     */
    public void resetVideoView() {
        video = null;
    }

    /**
     * The position is read before stopPlayback, because VideoView no longer reports a playback
     * position once playback is stopped.
     */
    public void pauseContent() {
        savedContentPosition = video.getCurrentPosition();
        video.stopPlayback();
    }

    public boolean isContentPlaying() {
        return contentPlaying;
    }

    public void savePosition() {
        savedPosition = video.getCurrentPosition();
    }

    public void restorePosition() {
        video.seekTo(savedPosition);
    }

    public ViewGroup getUiContainer() {
        return adUiContainer;
    }

    /**
     * Empties and drops the ad UI container, removes the wrapper from this layout and lets Diva be
     * seen and heard again. getUiContainer returns null afterwards, so this is meant to run once.
     */
    public void destroyUiContainer() {
        adUiContainer.removeAllViews();
        adUiContainer = null;
        VideoPlayer.this.removeAllViews();
        if(this.muter != null)
            this.muter.setDivaVisibleAndAudible(true);
    }

    public void setCompletionCallback(PlayerVideoView.CompleteCallback callback) {
        video.setCompleteCallback(callback);
    }

    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    private void init() {
        // Gives IMA the content's own position so ad breaks can be timed against it; a duration of
        // zero or less maps to VIDEO_TIME_NOT_READY.
        mContentProgressProvider = new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                return (video.getDuration() <= 0) ? VideoProgressUpdate.VIDEO_TIME_NOT_READY :
                        new VideoProgressUpdate(video.getCurrentPosition(), video.getDuration());
            }
        };

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        relativeLayoutParams.addRule(ALIGN_PARENT_TOP);

        relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(relativeLayoutParams);
        relativeLayout.bringToFront();

        videoLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoLayoutParams.addRule(CENTER_HORIZONTAL);
        videoLayoutParams.addRule(CENTER_IN_PARENT);

        // The video starts black so nothing shows before the first frame. setZOrderMediaOverlay
        // puts its surface in the media overlay layer, above other surface views but behind the
        // window.
        video = new PlayerVideoView(context);
        video.setBackgroundColor(Color.BLACK);
        video.setLayoutParams(videoLayoutParams);
        video.setZOrderMediaOverlay(true);

        uiContainterParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        adUiContainer = new RelativeLayout(context);
        adUiContainer.setLayoutParams(uiContainterParams);

        // The container is added before the video, so bringChildToFront is needed to draw the ad
        // UI above it.
        relativeLayout.addView(adUiContainer);
        relativeLayout.addView(video);
        relativeLayout.bringChildToFront(adUiContainer);

        addView(relativeLayout);

        // setOnInfoListener is looked up reflectively; where it is missing the black background is cleared on a timer instead
        try {
            Method setOnInfoListenerMethod = VideoView.class.getMethod("setOnInfoListener", MediaPlayer.OnInfoListener.class);
            setOnInfoListenerMethod.invoke(video, new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean ret = false;
                    // Only MEDIA_INFO_VIDEO_RENDERING_START is handled. Returning true marks that
                    // info as consumed, and other codes return false.
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        UiThreadScheduler.instance.schedule(new Runnable() {
                            @Override
                            public void run() {
                                video.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }, 150, TimeUnit.MILLISECONDS);
                        ret = true;
                    }
                    return ret;
                }
            });
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException defaultException) {
            // Any reflective failure switches playAd and resumeAd to the timer path.
            notSupportInfoListener = true;
        }
    }
}

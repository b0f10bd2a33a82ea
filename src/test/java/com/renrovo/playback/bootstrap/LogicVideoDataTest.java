/*
 * Drives LogicVideoData.buildVideoData with hand-made video data and a fake player factory whose
 * only real answer is its list of supported formats. withSources builds the input, and choose runs
 * it through the logic with a logger and the millisecond time-span parser. Each test then reads
 * the source, format, DVR type and shifted times written back into the video data.
 */
package com.renrovo.playback.bootstrap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.common.TimeSpanMillisecondsParser;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** How the video data's source is chosen among its formats, and its times moved by the source's offset. */
public class LogicVideoDataTest {

    /**
     * Arguments come in format and offset pairs, so an odd count makes the last read fall past the
     * array end. Base times are 100000 ms for the time code and 20000 and 90000 ms for the trims.
     * Each source's URI is the host followed by its lower-cased format.
     */
    private static VideoData withSources(String... formatsAndOffsets) {
        VideoData video = new VideoData();
        video.timeCodeIn = new DateTime(100000L);
        video.trimIn = Period.millis(20000);
        video.trimOut = Period.millis(90000);
        for (int i = 0; i < formatsAndOffsets.length; i += 2) {
            VideoData.VideoSource source = new VideoData.VideoSource();
            source.format = formatsAndOffsets[i];
            source.offset = formatsAndOffsets[i + 1];
            source.uri = "http://host/" + formatsAndOffsets[i].toLowerCase();
            source.dvrType = 2;
            video.videosources.videosources.add(source);
        }
        return video;
    }

    /**
     * The fake never creates a player. The logic only uses it for the format list, which is given
     * in preference order.
     */
    private static VideoData choose(VideoData video, final String... supported) {
        IMediaPlayerFactory device = new IMediaPlayerFactory() {
            public IMediaPlayer create(Context application, String videoSource) { return null; }
            public IMediaPlayer create(Context application, Uri videoSource) { return null; }
            public List<String> getSupportVideoFormat() { return Arrays.asList(supported); }
            public String getVideoPluginVersion() { return ""; }
        };
        return new LogicVideoData().buildVideoData(video, new ProductLogger(false, "standard"), new TimeSpanMillisecondsParser(), device);
    }

    @Test
    public void theFirstFormatThePlayerSupportsWinsInThePlayersOrder() {
        // The sources list MP4 before HLS, yet HLS wins because the player names it first.
        VideoData video = choose(withSources("HDS", "", "MP4", "", "HLS", ""), "HLS", "MP4");
        assertEquals("http://host/hls", video.videosource);
        assertEquals("HLS", video.videoFormat);
        assertEquals(2, video.dvrType);
        assertEquals("http://host/hls", video.originaVideoSource);
    }

    @Test
    public void withoutASupportedFormatThereIsNoSource() {
        VideoData video = choose(withSources("HDS", ""), "HLS", "MP4");
        assertEquals("", video.videosource);
        // With no match, the DVR type is 1 instead of the source's 2.
        assertEquals(1, video.dvrType);
    }

    @Test
    public void theSourceOffsetMovesTheTimeCodeAndTheTrims() {
        // An offset of 00:05 is five seconds. It is added to the time code (100000 + 5000 =
        // 105000) and taken from each trim (20000 − 5000 = 15000 and 90000 − 5000 = 85000).
        VideoData video = choose(withSources("MP4", "00:05"), "MP4");
        assertEquals(105000L, video.timeCodeIn.getMillis());
        assertEquals(15000L, video.trimIn.toStandardDuration().getMillis());
        assertEquals(85000L, video.trimOut.toStandardDuration().getMillis());
    }
}

/*
 * Parses sample video data documents from the feed stubs and checks the fields the parser fills:
 * identifiers, asset state, start time, trim, pre- and post-roll references, audio tracks with
 * their default, events, and each video source's format, address and DVR type. A live sample shows
 * that the DVR type follows the document's text value. A document without a video gives the
 * Invalid instance.
 */
package com.renrovo.commons.interactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renrovo.commons.common.ProductLogger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoDataXmlParserTest {

    private final VideoDataXmlParser parser = new VideoDataXmlParser(new ProductLogger(false, "standard"));

    /**
     * The path is relative to the working directory, so these tests have to run from the module
     * root where the stubs folder lives.
     */
    private static String sample(String name) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/feeds/diva/videodata", name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aVideoDataDocumentGivesTheVideoItsSourcesTracksAndTimes() throws Exception {
        VideoData video = parser.parse(sample("v5.xml"));
        assertEquals("v5", video.videoid);
        assertEquals("a1", video.AssetID);
        assertEquals(3, video.assetState);
        // Compared as epoch milliseconds, so only the instant counts, not the time zone the parsed
        // value carries.
        assertEquals(new DateTime(2016, 8, 5, 12, 0, DateTimeZone.UTC).getMillis(), video.timeCodeIn.getMillis());
        // trimOut is a period. 600000 ms, or ten minutes, is its length as a standard duration.
        assertEquals(600000, video.trimOut.toStandardDuration().getMillis());
        assertEquals("pre1", video.preroll);
        assertEquals("pos1", video.postroll);
        // The default audio track id is 1, and the track at list index 1 carries the commentary
        // label.
        assertEquals(1, video.audioTracks.getDefaultId());
        assertEquals("French commentary", video.audioTracks.audioTrack.get(1).label);
        assertEquals("e1", video.events.events.get(0).id);
        assertEquals("MP4", video.videosources.videosources.get(1).format);
        assertEquals("http://localhost:8089/diva/media/v5.mp4", video.videosources.videosources.get(1).uri);
        assertEquals(1, video.videosources.videosources.get(1).dvrType);
    }

    @Test
    public void aLiveSourceKeepsItsDvrType() throws Exception {
        VideoData live = parser.parse(sample("v2.xml"));
        assertEquals(2, live.assetState);
        assertEquals(2, live.videosources.videosources.get(0).dvrType);
        // Replacing "limited" with "none" everywhere in the document turns the first source's DVR
        // type from 2 into 3, so the parser maps that text to the number.
        assertEquals(3, parser.parse(sample("v2.xml").replace("limited", "none")).videosources.videosources.get(0).dvrType);
    }

    @Test
    public void aDocumentWithoutVideoIsInvalid() {
        // A root with no video element parses to the shared Invalid value rather than failing.
        assertTrue(parser.parse("<videos/>").equals(VideoData.Invalid));
    }
}

/*
 * Plays a registered 10-second video through DivaExoplayer on Robolectric's shadow media player.
 * As simulated time passes, it checks the status events the player's subject emits, the order of
 * its prepared-listener callbacks, and its duration and position. Time moves only through run, so
 * each assertion sees the state after exactly the milliseconds advanced so far. The one test keeps
 * a single player throughout, so each step builds on the one before.
 */
package renrovo.playback.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.playback.MediaTrackingParameters;
import com.renrovo.playback.PlayerInfo;
import com.renrovo.playback.interfaces.IMediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renrovo.exoplayer.library.AdaptiveStreamingSettings;

/** The events the player reports while the device's media player plays, pauses, seeks and ends a video. */
@RunWith(RobolectricTestRunner.class)
public class DivaExoplayerTest {

    /**
     * The address is only the key under which the shadow media player finds the media info
     * registered for it.
     */
    private static final String VIDEO = "http://localhost:8089/diva/media/v1.mp4";

    /**
     * Advances the paused main looper's clock by millis and runs every task due by then, which
     * moves the shadow player's preparation, playhead and completion forward.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void theStatusEventsFollowThePlayback() throws Exception {
        // Sets a duration of 10000 ms and a preparation delay of 100 ms; the later position checks
        // follow from these two numbers.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 100));
        DivaExoplayer player = new DivaExoplayer(RuntimeEnvironment.getApplication(), new ProductLogger(false, "standard"), 0, false,
                new FrameLayout(RuntimeEnvironment.getApplication()), new AdaptiveStreamingSettings());
        // Keeps only each status's keyInfo, in emission order, for the comparison after the seek.
        final List<MediaTrackingParameters> events = new ArrayList<MediaTrackingParameters>();
        player.getStatusSubject().subscribe(new Observer<PlayerInfo>() {
            @Override
            public void onNext(PlayerInfo info) {
                events.add(info.keyInfo);
            }
        });
        final List<String> prepared = new ArrayList<String>();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            public void onPrepared(IMediaPlayer mp) { prepared.add("prepared"); }
            public void onVideoReady(IMediaPlayer mp) { prepared.add("ready"); }
            public void onCCReady(IMediaPlayer mp) { }
            public void onVideoPlay(IMediaPlayer mp) { prepared.add("play"); }
        });
        player.setDisplay(new SurfaceView(RuntimeEnvironment.getApplication()));
        player.setDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(VIDEO), "MP4", false);
        player.prepareAsync();
        // 200 ms covers the 100 ms preparation delay, so only onPrepared has fired; ready and play
        // come once playback starts.
        run(200);
        assertEquals(Arrays.asList("prepared"), prepared);
        assertEquals(10000, player.getDuration());

        // Starting at 2000 and advancing 1000 ms puts the playhead at 3000.
        player.startAt(2000);
        run(1000);
        assertEquals(3000, player.getCurrentPosition());
        player.pause();
        player.start();
        player.seekTo(8000);
        run(500);
        // The player drives the platform MediaPlayer, so the shadow's timings above apply to it.
        assertEquals(MediaPlayer.class, player.getPlaybackComponent().getClass());
        // The pause and start give pause then resume, and the seek reports both its start and its
        // end within the 500 ms.
        assertEquals(Arrays.asList(MediaTrackingParameters.D3_PLAY, MediaTrackingParameters.D3_PAUSE, MediaTrackingParameters.D3_RESUME,
                MediaTrackingParameters.D3_SEEK_START, MediaTrackingParameters.D3_SEEK_END), events);
        // play appears twice because both startAt and the later start report it.
        assertEquals(Arrays.asList("prepared", "ready", "play", "play"), prepared);

        // The playhead stood at 8500 after the seek (8000 + 500); 3000 ms more passes the 10000 ms
        // end after 1500 ms, so playback completes and the position reads 0.
        run(3000);
        assertEquals(MediaTrackingParameters.D3_END_PLAY, events.get(events.size() - 1));
        assertEquals(0, player.getCurrentPosition());
    }
}

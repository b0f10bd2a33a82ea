/*
 * Runs the whole app under Robolectric through DivaRun: it opens a feed item the way its deep link
 * does, then drives the player as a user would. Outcomes are checked at the device media player,
 * on screen, in preferences, in analytics objects and in started intents. Each test builds a fresh
 * DivaRun and stops it afterwards, so every test starts the app anew against the feed server.
 * Waits poll a condition with a time limit. Several checks read private fields by reflection,
 * because those objects do not expose what they were told.
 */
package com.renrovo.diva.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Bundle;
import android.support.v7.media.MediaRouteDescriptor;
import android.support.v7.media.MediaRouteProvider;
import android.support.v7.media.MediaRouteProviderDescriptor;
import android.support.v7.media.MediaRouter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.conviva.api.ContentMetadata;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.renrovo.analytics.IAnalyticsEventCollector;
import com.renrovo.chromecast.ChromecastManager;
import com.renrovo.colors.ColorsViewModel;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.ioc.TN;
import com.renrovo.commons.ui.ScrollableSeekbar;
import com.renrovo.core.DivaRun;
import com.renrovo.diva.comscore.ComscoreReceiver;
import com.renrovo.diva.conviva.ConvivaExoMediaPlayerLifecycleWatcher;
import com.renrovo.diva.googleIMA.PlayerVideoView;
import com.renrovo.diva.tagmanager.manager.SingletonTM;
import com.renrovo.overlay.html.HtmlOverlayWebView;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.bootstrap.DefaultVideoSourceProvider;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.StreamingProtectionSettings;
import com.renrovo.timeline.drawables.TimelineMarkersDrawable;
import com.renrovo.timeline.models.TimelineMarker;
import com.renrovo.wizard.WizardOverlayWebView;

import org.joda.time.DateTimeUtils;
import org.joda.time.Instant;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import renrovo.diva.android.presentation.R;

/** The player's jobs, each from the app's start: the item opened as the app opens it, the player driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DivaTest {

    /** a phone wide enough for the player's full mode (timeline markers, chapters) */
    private static final String FULL_MODE_PHONE = "w411dp-h731dp";
    /**
     * Large landscape tablet qualifiers, used by the share test.
     */
    private static final String TABLET = "sw600dp-w960dp-h600dp-land";

    /**
     * Replaced in aChangedSettingsFileIsRefusedWithTheLaunchersError, so stop() always closes
     * whichever run is current.
     */
    private DivaRun run;

    @Before
    public void start() throws Exception {
        run = new DivaRun();
    }

    @After
    public void stop() {
        run.stop();
    }

    private IDivaPlayerControl<Instant> player() {
        // Looked up from the current screen's injector on every call, so after follow() it reaches
        // the new screen's player.
        return run.get(new TN<IDivaPlayerControl<Instant>>() {});
    }

    private void playing(String itemJson) throws Exception {
        // open() must end on the Diva screen rather than the launcher, and playback must then
        // reach Playing within 15 s.
        assertTrue(run.open(itemJson) instanceof Diva);
        assertTrue(run.until(isPlaying(), 15000));
    }

    private Callable<Boolean> isPlaying() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().getPlayerStatus() == PlayerStatus.Playing;
            }
        };
    }

    private void until(Callable<Boolean> condition) throws Exception {
        // 20 s limit. A timeout becomes an assertion failure instead of a silently ignored false.
        assertTrue(run.until(condition, 20000));
    }

    private void at(long millisIntoTheVideo) throws Exception {
        // Positions are instants, so the offset is added to the start position. at(65000) waits
        // until the current position is at least start + 65000 ms.
        final long target = player().getPlayerContext().getStartPosition().getMillis() + millisIntoTheVideo;
        player().seek(new Instant(target));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player().getPlayerContext().getCurrentPosition().getMillis() >= target;
            }
        });
    }

    private final Callable<Boolean> contentPlays = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            // Combines Playing status with the absence of the ad notice, so it holds only once the
            // ad notice is off screen.
            return player().getPlayerStatus() == PlayerStatus.Playing && run.view("Your video starts after this ad") == null;
        }
    };

    // what an SDK stand-in was told, which it keeps to itself
    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself. A field inherited from a
        // superclass would throw NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void playbackControlsDriveTheDevicePlayer() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // the loading cue goes once the video plays
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // run.all only returns visible views, so the wait ends once no visible progress
                // bar is indeterminate.
                for (ProgressBar cue : run.all(ProgressBar.class))
                    if (cue.isIndeterminate())
                        return false;
                return true;
            }
        });
        // Taken once playback has started. The later checks follow this same device player's
        // shadow state and position.
        final MediaPlayer device = run.mediaPlayer();
        run.tap("Pause");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The device's shadow state and the player's own status must both report the
                // pause.
                return shadowOf(device).getState() == ShadowMediaPlayer.State.PAUSED && player().getPlayerStatus() == PlayerStatus.Paused;
            }
        });
        run.tap("Play");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(device).getState() == ShadowMediaPlayer.State.STARTED;
            }
        });
        // Seeks two minutes past the start. The device position is in milliseconds of the media,
        // so it should reach 120000.
        player().seek(new Instant(player().getPlayerContext().getStartPosition().getMillis() + 120000));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return device.getCurrentPosition() >= 120000;
            }
        });
        run.tap("Back");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only checks that Back moves the device position earlier than the seek target,
                // not by how much.
                return device.getCurrentPosition() < 120000;
            }
        });
    }

    @Test
    public void aDragOnTheSeekBarSeeksWhereItEnds() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        SeekBar bar = run.find(ScrollableSeekbar.class);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Touches down at the bar's left edge, then moves and lifts at half its width along its
        // vertical centre. The seek must land where the finger lifted, at least 250000 ms.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            run.activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + (action == MotionEvent.ACTION_DOWN ? 0 : bar.getWidth() / 2), at[1] + bar.getHeight() / 2, 0));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return run.mediaPlayer().getCurrentPosition() >= 250000;
            }
        });
    }

    @Test
    public void aLiveVideoPlaysAtItsLivePointAndGoesBackToItFromTheDvrWindow() throws Exception {
        // Swapping the VideoID makes the player load the v2 video data instead of v1, and the test
        // expects that video to be live.
        playing(DivaRun.item("diva_item.json").replace("\"VideoID\": \"v1\"", "\"VideoID\": \"v2\""));
        assertTrue(player().isLive());
        final MediaPlayer device = run.mediaPlayer();
        // A live video opens near its live point, past 500000 ms of the device media.
        assertTrue(device.getCurrentPosition() > 500000);
        run.shown("LIVE");
        // Seeking one minute back puts playback in the DVR window. GO LIVE must bring back both
        // the LIVE label and a position past 500000 ms.
        player().seek(new Instant(player().getPlayerContext().getCurrentPosition().getMillis() - 60000));
        run.tap("GO LIVE");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.view("LIVE") != null && device.getCurrentPosition() > 500000;
            }
        });
    }

    @Test
    @Config(qualifiers = FULL_MODE_PHONE)
    public void theTimelineMarksThePlayByPlayWhereItHappens() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<Float> positions = new ArrayList<Float>();
                for (View view : run.all(View.class))
                    if (view.getBackground() instanceof TimelineMarkersDrawable) {
                        // The drawable keeps its markers in a private field named collection,
                        // which is read by reflection.
                        Field markers = TimelineMarkersDrawable.class.getDeclaredField("collection");
                        markers.setAccessible(true);
                        for (TimelineMarker marker : (List<TimelineMarker>) markers.get(view.getBackground()))
                            positions.add(Math.round(marker.getPosition() * 100) / 100f);
                    }
                return positions.contains(0.1f) && positions.contains(0.3f);
            }
        });
    }

    @Test
    public void theSettingsPanelChoosesTheAudioTrackAndTheCaptions() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // the media has a captions track (Robolectric's media player reports no audio tracks)
        final MediaPlayer device = run.mediaPlayer();
        // An empty temporary subtitle file gives the device one timed text track, index 0, for the
        // captions choice to select.
        device.addTimedTextSource(File.createTempFile("captions", ".srt").getPath(), MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
        run.tap("Settings");
        // English starts activated. Tapping Français and On must move the activation and select
        // text track 0.
        assertTrue(run.shown("English").isActivated());
        run.tap("Français");
        run.tap("On");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.view("Français").isActivated() && !run.view("English").isActivated() && run.view("On").isActivated()
                        && device.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) == 0;
            }
        });
        // the chosen track stands out from the others
        assertTrue(run.view("Français").getBackground().getCurrent() != null && run.view("English").getBackground().getCurrent() == null);
        // The choices persist as strings: the audio track by its label and the captions by track
        // index.
        SharedPreferences choices = run.activity.getSharedPreferences("com.renrovo.diva.core", Context.MODE_PRIVATE);
        assertEquals("French commentary", choices.getString("diva.settings.useraudioselection", ""));
        assertEquals("0", choices.getString("diva.settings.userccselection", ""));
        // the device plays a cue of the captions to the timed text listener of the player; the subtitles show it
        final TimedText cue = ReflectionHelpers.callConstructor(TimedText.class,
                ClassParameter.from(String.class, "Go Canada go"), ClassParameter.from(Rect.class, null));
        // Fires the listener the player registered on the device through a posted media event, so
        // it runs the way the device would call it.
        final MediaPlayer.OnTimedTextListener listener = ReflectionHelpers.getField(device, "mOnTimedTextListener");
        shadowOf(device).postEvent(new ShadowMediaPlayer.MediaEvent() {
            @Override
            public void run(MediaPlayer mp, ShadowMediaPlayer shadow) {
                listener.onTimedText(mp, cue);
            }
        });
        final TextView subtitles = (TextView) run.activity.findViewById(R.id.subtitles);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subtitles.getText().toString().equals("Go Canada go");
            }
        });
        // Captions off must both clear the subtitle text and leave no text track selected, which
        // the device reports as a negative index.
        run.tap("Off");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subtitles.getText().length() == 0 && device.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) < 0;
            }
        });
    }

    @Test
    public void theTitleShowsTheScoreOnceTheVideoPassesIt() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // At 65 s into the video the title's score must show both 1 and 0.
        at(65000);
        run.shown("1");
        run.shown("0");
    }

    @Test
    public void aVideoOfAKindWithoutDataShowsItsTitle() throws Exception {
        // v3 video data gives a kind of video whose data the player does not show, leaving only
        // the title.
        playing(DivaRun.item("diva_item.json").replace("\"VideoID\": \"v1\"", "\"VideoID\": \"v3\""));
        run.shown("Relay final, finish line camera");
        // the player is full screen: no action bar of the app over it
        assertFalse(run.texts().contains("CBC Olympics"));
    }

    @Test
    public void thePlayByPlayListsTheCommentaryAndSeeksToAnEntry() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // Tapping an entry of the play by play must seek the device to its time, at least 55000
        // ms.
        run.tap("PLAY BY PLAY");
        run.tap("Canada takes the lead");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return run.mediaPlayer().getCurrentPosition() >= 55000;
            }
        });
    }

    @Test
    @Config(qualifiers = FULL_MODE_PHONE)
    public void aChapterPlaysFromItsStart() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // A chapter tap must seek to at least 300000 ms while both chapter titles stay on screen.
        run.tap("The finish");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return run.mediaPlayer().getCurrentPosition() >= 300000 && run.view("The finish") != null && run.view("The start") != null;
            }
        });
    }

    @Test
    public void anAlertShowsInItsTimeAndOpensItsVideoInTheModalPlayer() throws Exception {
        // the device's clock in the minutes after the alert
        DateTimeUtils.setCurrentMillisOffset(new Instant("2016-08-05T12:01:00Z").getMillis() - System.currentTimeMillis());
        // The finally clause restores the system clock, so the offset never leaks into later
        // tests.
        try {
            playing(DivaRun.item("diva_item.json"));
            run.shown("Canada 2 - 1 Sweden");
            run.tap("Goal in the women's final");
            // follow() must find the activity the alert started and make the modal player current.
            assertTrue(run.follow());
            assertTrue(run.activity instanceof ModalDiva);
            until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The modal player must reach Playing on a live video.
                    return player().getPlayerStatus() == PlayerStatus.Playing && player().isLive();
                }
            });
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    @Test
    public void theMenuOfTheHarOpensAnHtmlOverlay() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        run.tap("Statistics");
        // the phone's menu row shows its title, not only the icon's description
        assertTrue(run.texts().contains("Statistics"));
        // in a menu below the score, which keeps its room in the title bar
        int[] score = new int[2], menu = new int[2];
        // The dash between the two score numbers stands for the score's place in the title bar.
        View dash = run.shown("-");
        dash.getLocationOnScreen(score);
        ((View) run.shown("Statistics").getParent().getParent()).getLocationOnScreen(menu);
        // The menu's top must be at or below the dash's bottom edge, in screen y coordinates.
        assertTrue(menu[1] >= score[1] + dash.getHeight());
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                HtmlOverlayWebView page = run.find(HtmlOverlayWebView.class);
                // The overlay page carries its content as URL data, and the wait ends once that
                // data holds the expected text.
                return page != null && Arrays.toString(page.getUrlData()).contains("Canada 1, United States 0");
            }
        });
    }

    @Test
    public void aTdmfVideoListOpensItsVideoInTheModalPlayer() throws Exception {
        // This list's choice opens in a new modal screen.
        theListPlaysItsVideoOn("RELATED VIDEOS", ModalDiva.class);
    }

    @Test
    public void anMrssVideoListSwitchesThePlayerToItsVideo() throws Exception {
        // This list's choice switches the player on the same kind of screen.
        theListPlaysItsVideoOn("MORE FROM THE GAMES", Diva.class);
    }

    /** the user picks the relay's finish line video in the menu's list; the screen that follows plays it */
    private void theListPlaysItsVideoOn(String list, Class<?> screen) throws Exception {
        playing(DivaRun.item("diva_item.json"));
        run.tap(list);
        run.tap("Relay final, finish line camera");
        // follow() makes the started screen current, so run.get reads that screen's injector and
        // player.
        assertTrue(run.follow());
        assertTrue(screen.isInstance(run.activity));
        until(isPlaying());
        assertEquals("http://localhost:8089/diva/media/v3.mp4", run.get(IVideoPlayer.class).getUri().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void theShareTargetsPostThroughTheInstalledClientOrOfferItsInstall() throws Exception {
        // the device has Twitter's composer, not Facebook
        ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        // Registers the composer activity with a plain-text send filter, so sharing resolves to
        // it. The other target has no activity, so the app offers an install link instead.
        ShadowPackageManager device = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        device.addActivityIfNotPresent(twitter);
        IntentFilter sends = new IntentFilter(Intent.ACTION_SEND);
        sends.addCategory(Intent.CATEGORY_DEFAULT);
        sends.addDataType("text/plain");
        device.addIntentFilterForActivity(twitter, sends);
        playing(DivaRun.item("diva_item.json"));
        run.tap("SHARE");
        run.tap("Twitter");
        // getNextStartedActivity consumes the intent, so the later check reads the one started by
        // the second tap.
        Intent post = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(twitter, post.getComponent());
        assertEquals("Watching the relay final", post.getStringExtra(Intent.EXTRA_TEXT));
        run.tap("Facebook");
        assertEquals("market://details?id=com.facebook.katana", shadowOf(run.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theDiscoveryWizardOpensFromTheSettingsAndClosesWithBack() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        run.tap("Settings");
        run.tap("Guide");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WizardOverlayWebView page = run.find(WizardOverlayWebView.class);
                // The shadow web view reports the last URL it loaded.
                return page != null && "http://localhost:8089/diva/wizard.html".equals(shadowOf(page).getLastLoadedUrl());
            }
        });
        // The back press goes straight to the activity. The wizard view must then leave the
        // visible hierarchy.
        run.activity.onBackPressed();
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.find(WizardOverlayWebView.class) == null;
            }
        });
    }

    @Test
    @Config(qualifiers = FULL_MODE_PHONE)
    public void aPlayByPlayEntryOpensItsCamerasInTheMulticamPlayer() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        run.tap("PLAY BY PLAY");
        run.tap("Multicam");
        // The entry starts the multicam screen, which follow() makes current.
        assertTrue(run.follow());
        assertTrue(run.activity instanceof MulticamActivity);
        run.shown("Finish line camera");
        run.shown("1/2");
        until(isPlaying());
        // In the multicam screen, run.get reaches the injector of the playing camera's fragment.
        assertEquals("http://localhost:8089/diva/media/v3.mp4", run.get(IVideoPlayer.class).getUri().toString());
    }

    @Test
    public void theSettingsColoursAndVocabularyDressThePlayer() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // Colours come from the settings as hex strings, unchanged.
        ColorsViewModel colours = run.get(IColorsManager.class).getColorViewModel();
        assertEquals("0x222222", colours.getControlbarBg());
        assertEquals("0xD52B1E", colours.getControlbarProgresBarBg());
        assertEquals("0xffffff", colours.getControlbarFg());
        // the title bar wears the header's background of the settings, its texts the foreground computed for it
        View bar = run.shown("-");
        // 0xFF000000 is opaque black in ARGB, the foreground computed for the header background.
        assertEquals(0xFF000000, ((TextView) bar).getCurrentTextColor());
        // Climbs from the dash to the nearest ancestor whose background is a plain colour, which
        // is taken to be the title bar.
        while (!(bar.getBackground() instanceof ColorDrawable))
            bar = (View) bar.getParent();
        // The same colour as the settings string 0xD52B1E, with full alpha added.
        assertEquals(0xFFD52B1E, ((ColorDrawable) bar.getBackground()).getColor());
        run.shown("PLAY BY PLAY");
        run.tap("Settings");
        run.shown("Captions");
    }

    @Test
    public void aCastDeviceFoundOnTheNetworkTakesThePlayback() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // a cast receiver shows up on the network
        Bundle device = new Bundle();
        // The route's extras name the device, and its control filter carries the cast categories.
        // Together they make the route look like a cast receiver to the app.
        device.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE", "living-room");
        IntentFilter cast = new IntentFilter();
        cast.addCategory("com.google.android.gms.cast.CATEGORY_CAST");
        cast.addCategory(CastMediaControlIntent.categoryForCast("A1B2C3D4"));
        // An anonymous provider with a fixed descriptor publishes exactly one route to the router.
        MediaRouteProvider network = new MediaRouteProvider(run.activity) {
        };
        network.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("living-room", "Living room").addControlFilter(cast).setExtras(device).build()).build());
        MediaRouter router = MediaRouter.getInstance(run.activity);
        router.addProvider(network);
        run.shown("Chromecast");
        // the user picks it in the route chooser
        router.selectRoute(router.getRoutes().get(1));
        run.shown("Relay final");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Playback has passed to the cast device once the static chromecast mode flag is
                // set and the Pause control is on screen.
                return run.view("Pause") != null && ChromecastManager.chromecastModeActive;
            }
        });
    }

    @Test
    public void aPreRollAndAPostRollFrameTheVideo() throws Exception {
        // This item carries ads, so the notice shows before the content plays.
        assertTrue(run.open(DivaRun.item("diva_item_ads.json")) instanceof Diva);
        run.shown("Your video starts after this ad");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ad's own video view appears while the pre-roll plays.
                return run.find(PlayerVideoView.class) != null;
            }
        });
        until(contentPlays);
        // the end of the video: the post-roll, then the player closes
        at(595000);
        // The ad notice returns for the post-roll, and the player then closes.
        run.shown("Your video starts after this ad");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Closing shows as the activity finishing.
                return run.activity.isFinishing();
            }
        });
    }

    @Test
    public void aPreRollThatFailsToPlayGivesWayToTheVideo() throws Exception {
        // Robolectric media info with a 15000 ms duration and a 200 ms preparation delay. An
        // unknown error is scheduled 1000 ms into playback.
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(15000, 200);
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // Registered for the pre-roll's data source only, so the content video plays normally.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost:8089/diva/ads/pre.mp4"), failing);
        assertTrue(run.open(DivaRun.item("diva_item_ads.json")) instanceof Diva);
        run.shown("Your video starts after this ad");
        until(contentPlays);
    }

    @Test
    public void thePlayerClosesAfterAPostRollThatFollowsAMidRoll() throws Exception {
        assertTrue(run.open(DivaRun.item("diva_item_ads.json")) instanceof Diva);
        until(contentPlays);
        // the mid-roll at four minutes, preloaded, then the post-roll at the end
        at(230000);
        // The mid-roll notice shows, and content must resume after it before the end is reached.
        run.shown("Your video starts after this ad");
        until(contentPlays);
        at(595000);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.activity.isFinishing();
            }
        });
    }

    @Test
    public void aMidRollOfThePushEnginePlaysInItsTime() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // the mid-roll at four minutes
        at(230000);
        run.shown("Your video starts after this ad");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.find(PlayerVideoView.class) != null;
            }
        });
        until(contentPlays);
    }

    @Test
    public void theAnalyticsHearThePlayersEvents() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        run.tap("Pause");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> heartbeat = new ArrayList<String>();
                // The heartbeat tracker logs its events under this tag, and ShadowLog keeps them
                // for reading.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HeartBeatTrack"))
                    heartbeat.add(item.msg);
                return heartbeat.contains("Playback started. (track)") && heartbeat.contains("Playback paused. (track)");
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<String> comscore = new ArrayList<String>();
                // Walks the collector's private receivers down to the Comscore receiver's recorded
                // notifications and collects their types.
                for (Object receiver : (List<?>) field(run.get(IAnalyticsEventCollector.class), "receivers"))
                    if (receiver instanceof ComscoreReceiver)
                        for (Object notified : (List<?>) field(field(receiver, "streamSense"), "notified"))
                            comscore.add(field(notified, "type").toString());
                return comscore.contains("PLAY") && comscore.contains("PAUSE");
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the data layer keeps the last event: the player's play and pause events reach it in their own order, with their data
                return Arrays.asList("diva_video_play", "diva_video_pause").contains(SingletonTM.getTagManager().getDataLayer().get("event"))
                        && "pause".equals(SingletonTM.getTagManager().getDataLayer().get("video_current_status"));
            }
        });
    }


    @Test
    public void convivaHasASessionOfThePlayingVideo() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        Object conviva = null;
        // The Conviva watcher's client is taken from the video player's watchers. The client
        // records the key, gateway and sessions it was given.
        for (Object watcher : (List<?>) field(run.get(IVideoPlayer.class), "mediaPlayerWatchers"))
            if (watcher instanceof ConvivaExoMediaPlayerLifecycleWatcher)
                conviva = field(watcher, "client");
        assertEquals("placeholder-customer-key", field(conviva, "customerKey"));
        assertEquals("http://localhost:8089/diva/conviva", field(conviva, "gatewayUrl"));
        // Takes the first session, the one expected for the single playing video.
        ContentMetadata session = ((Map<Integer, ContentMetadata>) field(conviva, "sessions")).values().iterator().next();
        assertEquals("Relay final", session.assetName);
        assertEquals("v1", session.tags.get("videoId"));
    }

    @Test
    public void theEncryptedStreamSettingsReachTheSourceProtection() throws Exception {
        playing(DivaRun.item("diva_item.json"));
        // The streaming protection settings are pulled from the provider as a typed object.
        StreamingProtectionSettings stream = run.get(ISettingsProvider.class).pull(StreamingProtectionSettings.class);
        assertEquals("akamai-v2", stream.tokenisation);
        assertEquals("placeholder-shared-secret", stream.sharedSecret);
        assertEquals("hdnts", stream.queryStringParameter);
        // no token generator is part of the app: the protection gives the source as it is
        assertTrue(run.get(IVideoSourceProtector.class) instanceof DefaultVideoSourceProvider);
        // The player's URI is the plain source from the video data, with no token added.
        assertEquals("http://localhost:8089/diva/media/v1.mp4", run.get(IVideoPlayer.class).getUri().toString());
    }

    @Test
    public void aMissingVideoDataShowsTheVideoDataError() throws Exception {
        // No video data exists for v404, so the Diva screen shows the error dialog, and OK closes
        // it.
        assertTrue(run.open(DivaRun.item("diva_item.json").replace("\"VideoID\": \"v1\"", "\"VideoID\": \"v404\"")) instanceof Diva);
        run.shown("This video is not available.");
        run.tap("OK");
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return run.activity.isFinishing();
            }
        });
    }

    @Test
    public void theEntitlementCheckRefusesAVideoTheServiceDoesNotGrant() throws Exception {
        // the entitlement service stand-in never grants a video: its answer is not signed for the request
        assertTrue(run.open(DivaRun.item("diva_item_entitled.json")) instanceof Diva);
        // The refusal message must appear on the Diva screen.
        run.shown("You are not entitled to watch this video.");
    }

    @Test
    public void aChangedSettingsFileIsRefusedWithTheLaunchersError() throws Exception {
        // the feeds with a settings file changed after it was signed
        Path feeds = Files.createTempDirectory("feeds");
        // Copies every regular file into a temporary folder, keeping relative paths, so the change
        // never touches the shared feeds.
        for (Path file : Files.walk(Paths.get(DivaRun.FEEDS)).collect(Collectors.toList()))
            if (Files.isRegularFile(file)) {
                Path copy = feeds.resolve(Paths.get(DivaRun.FEEDS).relativize(file).toString());
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy);
            }
        Path settings = feeds.resolve("diva/settings.xml");
        // Changes one time value in the settings without signing it again, so the app's signature
        // check on the file must fail.
        Files.write(settings, new String(Files.readAllBytes(settings), StandardCharsets.UTF_8).replace("00:00:30", "00:00:05").getBytes(StandardCharsets.UTF_8));
        // The first run is stopped before a new one serves the copied feeds. The @After then stops
        // the new run.
        run.stop();
        run = new DivaRun(feeds.toString());
        // open() stops on the launcher because follow() finds no further screen started.
        assertTrue(run.open(DivaRun.item("diva_item.json")) instanceof DivaLauncher);
        // The screen's texts are the failure message, so a failing run shows what was on screen.
        assertTrue(run.texts().toString(), run.texts().contains("Configuration error, please try again later.\nERROR_CHECK_SIGNATURE"));
    }
}

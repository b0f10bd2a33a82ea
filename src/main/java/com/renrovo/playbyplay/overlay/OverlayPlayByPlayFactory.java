/*
 * Builds play-by-play overlays for the overlay manager. After injection it caches the multicam and
 * push engine settings. On the first createOverlay it builds one PlayByPlayViewModel, fed by the
 * push engine's "pbpAndComType" collection. That feed maps each DetailedPbp to a PlayByPlay, keeps
 * only list markers in full mode, and throttles updates through the UI thread scheduler. Overlays
 * created afterwards reuse that view model until dispose, after which no new one is built.
 */
package com.renrovo.playbyplay.overlay;

import android.content.Context;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.interfaces.IOverlay;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.ImageResolver;
import com.renrovo.models.DetailedPbp;
import com.renrovo.models.GenericPbp;
import com.renrovo.models.Pbp;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IMediaPlayerFactory;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.playbyplay.viewmodels.PlayByPlayViewModel;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.MulticamSettings;
import com.renrovo.settings.PushEngineSettings;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class OverlayPlayByPlayFactory implements IOverlayManager.IOverlayFactory, IDisposable {

    @IInjector.Inject
    private IColorsManager colorsManager;
    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ModulePlayByPlayConfig config;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private IAnalyticsEventTracker eventTracker;
    @IInjector.Inject
    private IPushEngineProxy proxy;
    @IInjector.Inject
    private IDivaPlayerControl<Instant> player;
    @IInjector.Inject
    private ImageResolver imageResolver;
    @IInjector.Inject
    private IVocabulary vocabulary;
    @IInjector.Inject
    private ISettingsProvider settingProdvider;
    @IInjector.Inject
    private ModuleDivaConfig divaConfig;
    @IInjector.Inject
    private IMediaPlayerFactory mediaPlayerFactory;
    @IInjector.Inject
    private ITimeParser timeParser;

    private MulticamSettings multicamSettings;
    private PushEngineSettings pushEngineSettings;
    private PlayByPlayViewModel viewModel;
    /**
     * Cached once from MulticamSettings at injection, so later setting changes are not seen by new
     * mappings.
     */
    private boolean multicamEnabled;
    /**
     * Set by dispose so that createViewModel stops building new view models.
     */
    private boolean disposed;

    /**
     * Runs after the injected fields are filled, so settingProdvider is usable here.
     */
    @IInjector.InjectCompleted
    private void created() {
        multicamSettings = settingProdvider.pull(MulticamSettings.class);
        pushEngineSettings = settingProdvider.pull(PushEngineSettings.class);
        multicamEnabled = multicamSettings.enabled;
    }

    @Override
    public List<Class<?>> supportedConfigs() {
        // Names OverlayPlayByPlayConfig as the only config type this factory handles.
        List<Class<?>> result = new ArrayList<Class<?>>();
        result.add(OverlayPlayByPlayConfig.class);
        return result;
    }

    @Override
    public IOverlay createOverlay(String overlayFriendyName, OverlayConfigBase config) {
        createViewModel();
        // this.config is the module config and supplies the layout; the bare config is the overlay
        // config argument, which the overlay only returns from getConfig.
        IOverlay overlay = new OverlayPlayByPlay(config, viewBinder, context, viewModel, this.config.layoutResId);
        return overlay;
    }

    @Override
    public void dispose() {
        // The null check lets dispose run twice safely, and clearing the field drops the disposed
        // view model.
        if (viewModel != null) {
            viewModel.dispose();
            viewModel = null;
        }

        disposed = true;
    }

    private void createViewModel() {
        // Returns early once disposed or when a view model already exists, so creation is lazy and
        // happens at most once.
        if (disposed || viewModel != null) return;

        // Mapping must come before filtering, because the filter calls PlayByPlay.isListMarker.
        // The throttle then limits updates to a 50 millisecond window and delivers them through
        // the UI thread scheduler.
        IPushCollection<PlayByPlay> d3Entry = TransformableCollection
                .from(proxy.<DetailedPbp>getCollection("pbpAndComType", DetailedPbp.class))
                .select(playByPlayFromTimelineEntry(imageResolver, multicamEnabled, timeParser, mediaPlayerFactory, divaConfig.fullMode, colorsManager))
                .where(isListMarker(divaConfig.fullMode))
                .throttle(true, 50, TimeUnit.MILLISECONDS, UiThreadScheduler.instance);

        viewModel = new PlayByPlayViewModel(imageResolver, player, d3Entry, eventTracker, config.openMulticam, context, vocabulary);
    }

    /**
     * Outside full mode every item passes; in full mode only list markers pass. For example, an
     * item whose isListMarker() is false gives true when isFullMode is false and false when it is
     * true.
     */
    private static Predicate<PlayByPlay> isListMarker(final boolean isFullMode) {
        return new Predicate<PlayByPlay>() {
            @Override
            public Boolean invoke(PlayByPlay item) {
                return item.isListMarker() || !isFullMode;
            }
        };
    }

    private static Func<DetailedPbp, PlayByPlay> playByPlayFromTimelineEntry(final ImageResolver imageResolver, final boolean multicamEnabled, final ITimeParser timeParser, final IMediaPlayerFactory mediaPlayerFactory, final boolean isFullMode, final IColorsManager colorsManager) {
        return new Func<DetailedPbp, PlayByPlay>() {
            @Override
            public PlayByPlay invoke(DetailedPbp entry) {
                // Becomes true if any platform entry names a format the media player factory
                // supports. Names are upper-cased before the check, and entries with a null name
                // are skipped.
                boolean isVideaReferenceSupported = false;
                GenericPbp sourceObj = entry.body;
                // Lower-casing makes the s, m and l checks below case-insensitive; for example,
                // Mode "SM" gives true, true, false.
                String mode = sourceObj.Mode.toLowerCase();
                if (sourceObj.VideoRefPlatforms != null && sourceObj.VideoRefPlatforms.size() > 0) {
                    for (GenericPbp.VideoRefPlatforms p : sourceObj.VideoRefPlatforms) {
                        if (p.P != null && mediaPlayerFactory.getSupportVideoFormat().contains(p.P.toUpperCase())) {
                            isVideaReferenceSupported = true;
                        }
                    }
                }

                int seekOffset;
                // If the parser throws IllegalArgumentException, the offset falls back to 0 and
                // the time code stays unshifted.
                try {
                    seekOffset = timeParser.parseTime(sourceObj.SeekOffset, true);
                } catch (IllegalArgumentException e) {
                    seekOffset = 0;
                }

                // Shifts the entry time by seekOffset, then rebuilds it as a Joda Instant from its
                // millisecond value.
                Instant timeCode = new Instant(entry.TimeCode.plus(seekOffset).getMillis());

                // Type "Goal" gives the icon key "goal_big", while a null type gives just "_big".
                String icon = sourceObj.Type == null ? "_big" : sourceObj.Type.toLowerCase() + "_big";

                // Game time comes only from Pbp bodies; other bodies get an empty string. The
                // video reference is kept only when multicam is enabled, a supported platform was
                // found and full mode is on; otherwise it is null.
                PlayByPlay result = new PlayByPlay(
                        timeCode,
                        seekOffset,
                        sourceObj instanceof Pbp ? ((Pbp) sourceObj).GameTime : "",
                        sourceObj.Text,
                        mode.contains("s"),
                        mode.contains("m"),
                        mode.contains("l"),
                        imageResolver.findImages(icon, false),
                        sourceObj.Type,
                        sourceObj.Priority,
                        multicamEnabled && isVideaReferenceSupported && isFullMode ? sourceObj.VideoRef : null,
                        sourceObj.VideoRefVersion,
                        colorsManager.getColorViewModel()
                );
                return result;
            }
        };
    }


}

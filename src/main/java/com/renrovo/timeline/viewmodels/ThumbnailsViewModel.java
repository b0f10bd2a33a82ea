/*
 * Selects which timeline tap-bar entries to show as thumbnails around a position the user drags,
 * and handles their seek and multicam commands. Slider values arrive through setValues as a
 * three-element array (lower, center, upper). The pipeline combines them with changes to the
 * player's start/end window, throttles them to 150 ms, maps them to instants with the time-value
 * resolver, then filters and trims the entry collection and delivers the result to setItems on the
 * UI thread. A tap action from the action store gates the feature: doEnable runs it, and a 3000 ms
 * timer cancels it when nothing is being dragged or shown. Opens, seeks and multicam taps send
 * analytics with positions in seconds relative to the video start.
 */
package com.renrovo.timeline.viewmodels;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.Subject;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.data.ImageResolver;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.bootstrap.DefaultTimeValueResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeValueResolver;
import com.renrovo.timeline.models.TimelineTapBarEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class ThumbnailsViewModel extends ViewModel {

    /**
     * Fallback tap-area width, used when the drawable is missing or reports no positive intrinsic
     * width.
     */
    private static final int defaultIntrinsincWidth = 40;

    private int tapAreaWidth;
    /**
     * Carries every normalized values array into the filtering pipeline built in the constructor.
     */
    private ISubject<Float[]> valuesChanges;
    private IDisposable valuesChangesSubscription;
    private IDisposable subscription;
    /**
     * Pending deselect timer; it is replaced each time startDeselectTapAsync runs, so only the
     * latest one can fire.
     */
    private IDisposable tapSchedulation;
    private IDivaPlayerControl<Instant> divaPlayer;
    private List<TimelineTapBarEntry> currentItems;
    private Float[] values;
    private ICommand commandMulticam;
    private ICommand commandSeek;
    private ActionItem tapAction;
    /**
     * Milliseconds of no updates before the tap action is cancelled, provided no entries are shown
     * and no drag is in progress.
     */
    private int deselectTimeout = 3000;
    private float minimumValue;
    private float maximumValue;
    private IPushCollection<TimelineTapBarEntry> collection;
    private IDivaPlayerTimeValueResolver<Instant> timeValueResolver;
    private Resources resources;
    private ImageResolver imageResolver;
    private int areaDrawable;
    private boolean disposed;
    /**
     * True between doStartTrackValue and doStopTrackValue; while set, open analytics and the
     * deselect cancel are held back.
     */
    private boolean tracking;

    private IAnalyticsEventTracker mTracker;


    /**
     * Recomputed on every pipeline pass from the tablet and fullMode flags, so this initial value
     * holds only until the first pass.
     */
    private int maxItems = 3;

    private ICommand openMulticam;


    public ThumbnailsViewModel(ImageResolver imageResolver,
                               Resources resources,
                               IDivaPlayerControl<Instant> divaPlayer,
                               IPushCollection<TimelineTapBarEntry> collection,
                               IActionItemStore actionStore,
                               IAnalyticsEventTracker tracker,
                               String tapActionName,
                               int areaDrawable,
                               final boolean tablet,
                               final boolean fullMode,
                               ICommand openMulticam) {
        mTracker = tracker;
        values = new Float[]{0f, 0f, 0f};
        valuesChanges = new Subject<>();
        this.collection = collection;
        this.timeValueResolver = new DefaultTimeValueResolver();
        this.resources = resources;
        this.divaPlayer = divaPlayer;
        this.areaDrawable = areaDrawable;
        this.openMulticam = openMulticam;
        this.imageResolver = imageResolver;

        // May be null when the store has no action of that name; then the Running subscription is
        // skipped and isEnabled stays false.
        tapAction = actionStore.get(tapActionName);

        int w = defaultIntrinsincWidth;

        // For example, a drawable 64 px wide gives a width of 64, while a drawable reporting -1 or
        // one that is not found keeps 40.
        try {
            Drawable drawable = resources.getDrawable(this.areaDrawable);

            if (drawable.getIntrinsicWidth() > 0)
                w = drawable.getIntrinsicWidth();

        } catch (Resources.NotFoundException ex) {
            // missing drawable: keep the default width
        }

        tapAreaWidth = w;


        // Every change of the action's Running property raises Enabled, so bindings re-read
        // isEnabled.
        if (tapAction != null) {
            subscription = Observables.from(tapAction)
                    .where(propertyIs("Running"))
                    .select(isRunning())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onNext(Boolean obj) {
                            setEnabled(obj);
                        }
                    });
        }

        // combineLatest re-emits the last values whenever the player's start/end pair changes, so
        // entries are refiltered when the timeline window moves. distinctUntilChanged on that pair
        // stops other PlayerContext updates from doing so, and the pair is dropped right after the
        // null check.
        valuesChangesSubscription = Observables.from(valuesChanges)
                .combineLatest(Observables.from(this.divaPlayer).where(propertyIs("PlayerContext")).select(startStopFromPlayerContext(divaPlayer)).distinctUntilChanged())
                .where(new Predicate<Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>>>() {
                    @Override
                    public Boolean invoke(Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>> obj) {
                        return obj.getFirstValue() != null;
                    }
                })
                .select(new Func<Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>>, Float[]>() {
                    @Override
                    public Float[] invoke(Tuple.Pair<Float[], Tuple.Pair<Instant, Instant>> obj) {
                        return obj.getFirstValue();
                    }
                })
                .throttle(150, TimeUnit.MILLISECONDS)
                .select(new Func<Float[], List<TimelineTapBarEntry>>() {
                    @Override
                    public List<TimelineTapBarEntry> invoke(final Float[] obj) {
                        DivaPlayerContext<Instant> context = ThumbnailsViewModel.this.divaPlayer.getPlayerContext();
                        boolean isAtALivePortion = false;
                        // When the player is live and the video end is not past the context end
                        // position, the scale end is pushed beyond the expected end.
                        if (divaPlayer.isLive() && context.getVideoEndPosition().getMillis() <= context.getEndPosition().getMillis()) {
                            isAtALivePortion = true;
                        }
                        // One twentieth of the expected span: a start at 0 and an expected end at
                        // 3600000 ms give 180000 ms, so a live scale ends at 3780000 ms.
                        long dynamicOffset = (context.getExpectedEnd().getMillis() - context.getStartPosition().getMillis()) / 20;

                        Instant durationEnd;
                        if (isAtALivePortion) {
                            durationEnd = context.getExpectedEnd().plus(dynamicOffset);
                        } else {
                            durationEnd = context.getExpectedEnd();
                        }

                        // The bounds come from the outer two values of the array; entries exactly
                        // on a bound are excluded.
                        final List<TimelineTapBarEntry> entries = Iterables.monoFrom(collection).where(isBetween(timeValueResolver,
                                ThumbnailsViewModel.this.divaPlayer.getPlayerContext(),
                                durationEnd,
                                minimumValue,
                                maximumValue,
                                obj)).toList();
                        // Ascending by event time, the order the view receives.
                        Collections.sort(entries, new Comparator<TimelineTapBarEntry>() {
                            @Override
                            public int compare(TimelineTapBarEntry lhs, TimelineTapBarEntry rhs) {
                                return lhs.getEventTime().compareTo(rhs.getEventTime());
                            }
                        });

                        // The middle value is the drag point, used to rank entries by distance
                        // when there are too many.
                        final long centerInstantMillis = timeValueResolver.getTimeFromValue(obj[1],
                                context.getStartPosition(),
                                durationEnd,
                                minimumValue,
                                maximumValue).getMillis();
                        if (!tablet && fullMode) {
                            maxItems = 3;
                        } else {
                            maxItems = 5;
                        }
                        // For example, with seven entries and maxItems 5, the copy is sorted by
                        // distance from the center and its two farthest entries are removed from
                        // the time-ordered list, leaving five still in time order.
                        if (entries.size() > maxItems) {
                            List<TimelineTapBarEntry> otherEntries = new ArrayList<>(entries);

                            Collections.sort(otherEntries, new Comparator<TimelineTapBarEntry>() {
                                @Override
                                public int compare(TimelineTapBarEntry lhs, TimelineTapBarEntry rhs) {
                                    return (int) Math.abs(lhs.getEventTime().getMillis() - centerInstantMillis) - (int) Math.abs(rhs.getEventTime().getMillis() - centerInstantMillis);
                                }
                            });
                            for (int n = maxItems; n < otherEntries.size(); n++) {
                                entries.remove(otherEntries.get(n));
                            }


                        }
                        return entries;
                    }
                })


                .distinctUntilChanged()
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<List<TimelineTapBarEntry>>() {
                    @Override
                    public void onNext(List<TimelineTapBarEntry> obj) {
                        setItems(obj);
                    }
                });


        // setItems attaches both commands to each shown entry; they accept only
        // TimelineTapBarEntry parameters and ignore anything else.
        commandMulticam = new ICommand() {
            @Override
            public boolean canExecute(Object parameter) {
                if (!(parameter instanceof TimelineTapBarEntry)) {
                    return false;
                }
                return canOpenMulticam((TimelineTapBarEntry) parameter);
            }

            @Override
            public void execute(Object parameter) {
                if (parameter instanceof TimelineTapBarEntry)
                    doOpenMulticam((TimelineTapBarEntry) parameter);
            }
        };

        commandSeek = new ICommand() {
            @Override
            public boolean canExecute(Object parameter) {
                if (!(parameter instanceof TimelineTapBarEntry)) {
                    return false;
                }
                return canSeekTo((TimelineTapBarEntry) parameter);
            }

            @Override
            public void execute(Object parameter) {
                if (parameter instanceof TimelineTapBarEntry)
                    doSeekTo((TimelineTapBarEntry) parameter);
            }
        };

    }


    @Override
    public void dispose() {
        super.dispose();
        // The flag makes repeat calls skip the releases, and the deselect callback checks it so it
        // does nothing after disposal.
        if (!disposed) {
            disposed = true;

            if (subscription != null) {
                subscription.dispose();
                subscription = null;
            }

            if (tapSchedulation != null) {
                tapSchedulation.dispose();
                tapSchedulation = null;
            }

            if (valuesChangesSubscription != null) {
                valuesChangesSubscription.dispose();
                valuesChangesSubscription = null;
            }

            // The subject is disposed after its pipeline subscription and then nulled, so
            // setValues cannot be used after dispose.
            if (valuesChanges != null) {
                valuesChanges.dispose();
                valuesChanges = null;
            }

        }
    }


    public boolean canOpenMulticam(TimelineTapBarEntry item) {

        return true;
    }


    /**
     * Runs only when a multicam command was supplied and it accepts the entry; the tap action is
     * cancelled after the command executes.
     */
    public void doOpenMulticam(TimelineTapBarEntry item) {
        if (openMulticam != null) {
            long start = getStartVideoPosition();
            if (openMulticam.canExecute(item)) {
                String trackItemType = getSubType(item);
                // The reported position is event seconds minus video-start seconds minus the seek
                // offset divided by 1000: an event at 1000120000 ms, a start of 1000000 s and an
                // offset of 5000 give "115".
                mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerMulticamClick(trackItemType, String.valueOf(item.getEventTime().getMillis() / 1000 - start - item.getSeekoffset() / 1000), true)));

                openMulticam.execute(item);
                if (tapAction != null && tapAction.isRunning()) {
                    tapAction.cancel();

                }
            }
        }
    }

    private String getSubType(TimelineTapBarEntry item) {
        String trackItemType;
        // A subtype with a matching lowercase "_big" image is reported by name; any other is
        // reported as generic.
        if (imageResolver.getImages().containsKey(item.getSubtype().toLowerCase() + "_big")){
            trackItemType = item.getSubtype();
        }
        else {
            trackItemType = "generic";
        }
        return trackItemType;
    }

    public boolean canSeekTo(TimelineTapBarEntry item) {
        return item != null && item.isNavigable();
    }

    public void doSeekTo(TimelineTapBarEntry item) {
        if (item != null) {
            // Seeks first, then cancels the tap action and reports a tooltip click with the same
            // position formula as the multicam click.
            divaPlayer.seek(item.getEventTime());
            long start = getStartVideoPosition();
            if (tapAction != null && tapAction.isRunning()) {
                tapAction.cancel();

            }
            String trackItemType = getSubType(item);
            mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerTooltipClick(trackItemType, String.valueOf(item.getEventTime().getMillis() / 1000 - start - item.getSeekoffset() / 1000), true)));

        }
    }

    public boolean canEnable(Float[] tapInterval) {
        return true;
    }

    public void doEnable(Float[] vals) {
        if (tapAction != null) {
            // A null array, or one not exactly three long, is replaced by zeros before publishing;
            // the action is started only if it is not already running.
            setValues(vals == null || vals.length != 3 ? new Float[]{0f, 0f, 0f} : vals);

            if (!tapAction.isRunning()) {

                tapAction.run();
            }
        }
    }

    public boolean canStartTrackValue() {
        return true;
    }

    public void doStartTrackValue() {
        tracking = true;
    }

    public boolean canStopTrackValue() {
        return true;
    }

    /**
     * Ending a drag reports the entries on screen, which setItems skipped while tracking, and
     * restarts the deselect timer.
     */
    public void doStopTrackValue() {
        tracking = false;
        if (!tracking && currentItems != null) {
            long start = getStartVideoPosition();
            for (TimelineTapBarEntry item : currentItems) {
                String trackItemType = getSubType(item);
                mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerOpen(trackItemType, String.valueOf(item.getEventTime().getMillis() / 1000 - start - item.getSeekoffset() / 1000), false)));

            }
        }
        startDeselectTapAsync();
    }

    /**
     * The pipeline calls this on the UI thread. Outside a drag, each delivered entry is reported
     * as opened, and every entry gets both commands before Items is raised.
     */
    public void setItems(List<TimelineTapBarEntry> items) {
        currentItems = items;
        if (!tracking && currentItems != null) {
            long start = getStartVideoPosition();
            for (TimelineTapBarEntry item : currentItems) {
                String trackItemType = getSubType(item);

                mTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMarkerOpen(trackItemType, String.valueOf(item.getEventTime().getMillis() / 1000 - start - item.getSeekoffset() / 1000), false)));

            }
        }
        if (currentItems != null) {

            for (TimelineTapBarEntry item : currentItems) {
                item.setMulticamCommand(commandMulticam);
            }
            for (TimelineTapBarEntry item : currentItems) {
                item.setSeekCommand(commandSeek);
            }

        }
        raisePropertyChanged("Items");
    }

    /**
     * Whole seconds, matching the seconds taken from event times in analytics positions.
     */
    private long getStartVideoPosition() {
        DivaPlayerContext<Instant> context = divaPlayer.getPlayerContext();
        return context.getVideoStartPosition().getMillis() / 1000;
    }

    public List<TimelineTapBarEntry> getItems() {
        return currentItems;
    }

    public void setValues(Float[] vals) {
        // Normalized and then copied, so later changes to the caller's array reach neither the
        // stored values nor the pipeline.
        values = vals == null || vals.length != 3 ? new Float[]{0f, 0f, 0f} : vals;
        values = values.clone();


        raisePropertyChanged("Values");

        valuesChanges.onNext(values);

        // While the action runs, each update pushes the deselect timeout back by another 3000 ms.
        if (isEnabled())
            startDeselectTapAsync();
    }

    public Float[] getValues() {
        return values;
    }

    public boolean isEnabled() {
        return tapAction != null && tapAction.isRunning();
    }

    private void setEnabled(boolean enabled) {
        raisePropertyChanged("Enabled");
    }

    public int getTapAreaWidth() {
        return tapAreaWidth;
    }

    private void setTapAreaWidth(int tapAreaWidth) {
        if (this.tapAreaWidth != tapAreaWidth) {
            this.tapAreaWidth = tapAreaWidth;
            raisePropertyChanged("tapAreaWidth");
        }
    }

    public float getMinimumValue() {
        return minimumValue;
    }

    public void setMinimumValue(float minimumValue) {
        // Changing a bound emits nothing into the pipeline; the new bound takes effect on the next
        // values or window change.
        if (minimumValue != this.minimumValue) {
            this.minimumValue = minimumValue;
            raisePropertyChanged("MinimumValue");
            raisePropertyChanged("Value");
        }
    }

    public Float getMaximumValue() {
        return maximumValue;
    }

    /**
     * Raises the same notifications as setMinimumValue, and the new bound is likewise read on the
     * next pipeline pass.
     */
    public void setMaximumValue(Float maximumValue) {
        if (maximumValue != this.maximumValue) {
            this.maximumValue = maximumValue;
            raisePropertyChanged("MaximumValue");
            raisePropertyChanged("Value");
        }
    }

    /**
     * Disposing the previous timer before scheduling means only the newest request can fire.
     */
    private void startDeselectTapAsync() {
        if (tapSchedulation != null) {
            tapSchedulation.dispose();
            tapSchedulation = null;
        }

        tapSchedulation = UiThreadScheduler.instance.schedule(new Runnable() {
            @Override
            public void run() {
                onDeselectTapAsync();
            }
        }, deselectTimeout, TimeUnit.MILLISECONDS);
    }

    private void onDeselectTapAsync() {
        // Cancels only when no drag is active, the model is not disposed and no entries are shown;
        // otherwise the action keeps running until a later timer fires.
        if (tapAction != null && !tracking && !disposed && (currentItems == null || currentItems.size() <= 0)) {
            tapSchedulation = null;

            tapAction.cancel();
        }
    }

    private static Predicate<TimelineTapBarEntry> isBetween(final IDivaPlayerTimeValueResolver<Instant> resolver,
                                                            final DivaPlayerContext<Instant> context,
                                                            final Instant durationEnd,
                                                            final float minValue,
                                                            final float maxValue,
                                                            final Float[] tapInterval) {
        return new Predicate<TimelineTapBarEntry>() {
            // Both bounds are computed once, when the predicate is built, not once per entry.
            private Instant lowerBound = resolver.getTimeFromValue(tapInterval[0],
                    context.getStartPosition(),
                    durationEnd,
                    minValue,
                    maxValue);

            private Instant upperBound = resolver.getTimeFromValue(tapInterval[2],
                    context.getStartPosition(),
                    durationEnd,
                    minValue,
                    maxValue);

            @Override
            public Boolean invoke(TimelineTapBarEntry obj) {
                return obj.getEventTime().isAfter(lowerBound) && obj.getEventTime().isBefore(upperBound);
            }
        };
    }

    private static Predicate<String> propertyIs(final String string) {
        return new Predicate<String>() {
            @Override
            public Boolean invoke(String obj) {
                // The same reference or equal strings match, and null matches only null.
                return obj == string ? true
                        : obj == null || string == null ? false
                        : obj.equals(string);
            }
        };
    }

    /**
     * Reads the action's current state at each event; the property name itself is ignored.
     */
    private Func<String, Boolean> isRunning() {
        return new Func<String, Boolean>() {
            @Override
            public Boolean invoke(String obj) {
                return tapAction == null ? false
                        : tapAction.isRunning();
            }
        };
    }

    /**
     * Start and end positions are paired so distinctUntilChanged compares the window as a whole.
     */
    private static Func<String, Tuple.Pair<Instant, Instant>> startStopFromPlayerContext(
            final IDivaPlayerControl<Instant> divaPlayer) {
        return new Func<String, Tuple.Pair<Instant, Instant>>() {
            @Override
            public Tuple.Pair<Instant, Instant> invoke(String obj) {
                DivaPlayerContext<Instant> ctx = divaPlayer.getPlayerContext();
                return new Tuple.Pair<Instant, Instant>(ctx.getStartPosition(), ctx.getEndPosition());
            }
        };
    }
}

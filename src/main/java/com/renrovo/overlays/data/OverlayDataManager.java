/*
 * Tracks which overlay record is current for each track as a video clock advances, and publishes
 * it through per-track observables and a chain of selectors that turns a record into an HtmlItem.
 * All subscribers to one trackId share a single OverlayDataObserver. The first subscription loads
 * the push collection, sorts it by TimeCode and subscribes to collection changes and to the clock,
 * and the last disposal tears all of this down. On each clock tick or collection change,
 * sortedCollectionIndex is moved to the last record strictly earlier than the clock. When that
 * index moves, every tracked track is sent its newest matching record at or below the index.
 */
package com.renrovo.overlays.data;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IObserver;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.core.interfaces.IOverlayDataManager;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.overlays.parsers.HarParser;
import com.renrovo.overlays.parsers.OverlayEntryParser;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.OverlaySettings;
import com.renrovo.settings.PushEngineSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class OverlayDataManager implements IOverlayDataManager
{
	public OverlayDataManager()
	{
	}

	@IInjector.Inject private IProductLogger productLogger;
	@IInjector.Inject private ILogger logger = NullLogger.instance;
	@IInjector.Inject private IPushEngineProxy proxy;
	@IInjector.Inject private ISettingsProvider settings;
	@IInjector.Inject private Context context;
	@IInjector.Inject private IPathComposer pathComposer;
	@IInjector.Inject private IObservable<Instant> videoClock;
	
	/**
	 * Runs after injection, so settings and pathComposer are already set. It resets the collection
	 * state and builds the default selectors once, from the folder URLs and the PNG target taken
	 * from settings.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		OverlaySettings overlaySettings = settings.pull(OverlaySettings.class);
		PushEngineSettings pushSettings = settings.pull(PushEngineSettings.class);

		overlayDataCollectionName = pushSettings.overlayCollectionName;
		scopeOverlayName = pushSettings.overlayScopeName;
        overlayDataFolderUrl = overlaySettings.overlayDataFolderUrl;
        overlayDataRenderingFolderUrl = overlaySettings.renderingDataFolderUrl;
        pngEntryTarget = overlaySettings.pngEntryTarget;
		
		// false gives ascending TimeCode order, which both the index search and the backward scan
		// in findBestOverlayForTrackId depend on.
		comparator = byTimeCode(false);
		subscribedObservers = new HashMap<String, OverlayDataObserver>();
		sortedCollection = new ArrayList<OverlayData>();
		currentInstant = new Instant(0);
        overlayEntryFromOverlayDataSelector = overlayEntryFromOverlayDataSelector(pathComposer, overlayDataFolderUrl);
        htmlItemFromPngEntrySelector = htmlItemFromPngEntrySelector(pathComposer, overlayDataRenderingFolderUrl, productLogger);
        harFromPngEntrySelector = harFromPngEntrySelector(pathComposer, overlayDataRenderingFolderUrl, productLogger);
        pngEntrySelector = pngEntryFromOverlayEntrySelector(pathComposer, context, pngEntryTarget);
	}

	private String overlayDataCollectionName;
	private String overlayDataFolderUrl;
	private String overlayDataRenderingFolderUrl;
	private String pngEntryTarget;

	private String scopeOverlayName;
	private IPushCollection<OverlayData> overlayDataCollection;
	private IDisposable collectionSubscription;
	private IDisposable videoClockSubscription;

	private int sortedCollectionIndex;
	private List<OverlayData> sortedCollection;

	private Instant currentInstant;

	private Comparator<OverlayData> comparator;
	private Map<String, OverlayDataObserver> subscribedObservers;

	@Override
	public IObservable<OverlayData> currentOverlayForTrackId(final String trackId)
	{
		return new IObservable<OverlayData>()
		{
			@Override
			public IDisposable subscribe(IObserver<OverlayData> input)
			{
				OverlayDataObserver observer;

				synchronized(subscribedObservers)
				{
					if (!subscribedObservers.containsKey(trackId))
						subscribedObservers.put(trackId, new OverlayDataObserver());
					observer = subscribedObservers.get(trackId);
				}

				// This must come after the observer is put in the map, because
				// initializeCollection does nothing while the map is empty.
				initializeCollection();
				final IDisposable innerDisposable = observer.subscribe(input);
				
				// The scan runs on the thread pool rather than on the subscriber's thread.
				ThreadPoolScheduler.instance.schedule(new Runnable() {
					@Override
					public void run() {
						updateSubscribedTracks();
					}
				});

				return new IDisposable() {

					@Override
					public void dispose()
					{
						innerDisposable.dispose();
						OverlayDataObserver toDispose = null;

						synchronized(subscribedObservers)
						{
							OverlayDataObserver observer = subscribedObservers.get(trackId);
							// The shared observer is removed only once its last subscription is
							// gone, so other subscribers to the same trackId keep receiving
							// values.
							if (observer != null && observer.getObserverCount() < 1)
							{
								toDispose = observer;
								subscribedObservers.remove(trackId);
							}
						}

						// Disposed outside the lock, after removal, so no later notify reaches it
						// through the map.
						if (toDispose != null)
							toDispose.dispose();

						// This stops the collection only if the map has just become empty.
						finalizeCollection();
					}
				};
			}
		};
	}

	@Override
	public IObservable<HtmlItem> currentHtmlItemForTrackId(final String trackId)
	{
		return
			Observables.from(currentOverlayForTrackId(trackId))
			.select(getOverlayEntryFromOverlayDataSelector())
			.select(getPngEntryFromOverlayEntrySelector())
			.select(getHtmlItemFromPngEntrySelector())
			.distinctUntilChanged()
			;
	}

	@Override
	public OverlayData immediateOverlayForTrackId(String trackId) {
		return findBestOverlayForTrackId(trackId);
	}

	@Override
	public HtmlItem immediateHtmlItemForTrackId(String trackId) {
		OverlayData overlayData = immediateOverlayForTrackId(trackId);
		OverlayEntry overlayEntry = getOverlayEntryFromOverlayDataSelector().invoke(overlayData);
		OverlayEntry.PngEntry pngEntry = getPngEntryFromOverlayEntrySelector().invoke(overlayEntry);
		HtmlItem htmlItem = getHtmlItemFromPngEntrySelector().invoke(pngEntry);
		return htmlItem;
	}

	@Override
	public void dispose() {
		for (OverlayDataObserver obs : subscribedObservers.values())
			obs.dispose();
		subscribedObservers.clear();
		finalizeCollection();
		this.proxy = null;
	}

	///////////////////////////////////////////////////////////////////////////////
	// selectors

	private Func<OverlayData, OverlayEntry> overlayEntryFromOverlayDataSelector;
	private Func<OverlayEntry.PngEntry, Har> harFromPngEntrySelector;
    private Func<OverlayEntry.PngEntry, HtmlItem> htmlItemFromPngEntrySelector;
	private Func<OverlayEntry, OverlayEntry.PngEntry> pngEntrySelector;

	/**
	 * Replacing a selector affects immediate calls and chains built later, but not chains already
	 * built by currentHtmlItemForTrackId.
	 */
	public void changeOverlayEntryFromOverlayDataSelector(Func<OverlayData, OverlayEntry> selector){
		overlayEntryFromOverlayDataSelector = selector;
	}
	public void changeHarFromPngEntrySelector(Func<OverlayEntry.PngEntry, Har> selector){
		harFromPngEntrySelector = selector;
	}
	public void changeHtmlItemFromPngEntrySelector(Func<OverlayEntry.PngEntry, HtmlItem> selector){
		htmlItemFromPngEntrySelector = selector;
	}
	public void changePngEntryFromOverlayEntrySelector(Func<OverlayEntry, OverlayEntry.PngEntry> selector){
		pngEntrySelector = selector;
	}

	@Override
	public Func<OverlayData, OverlayEntry> getOverlayEntryFromOverlayDataSelector() {
		return overlayEntryFromOverlayDataSelector;
	}

	@Override
	public Func<OverlayEntry.PngEntry, Har> getHarFromPngEntrySelector() {
		return harFromPngEntrySelector;
	}

	@Override
	public Func<OverlayEntry.PngEntry, HtmlItem> getHtmlItemFromPngEntrySelector() {
		return htmlItemFromPngEntrySelector;
	}

	@Override
	public Func<OverlayEntry, OverlayEntry.PngEntry> getPngEntryFromOverlayEntrySelector() {
		return pngEntrySelector;
	}

	///////////////////////////////////////////////////////////////////////////////
	// internals
	private void updateCurrentIndex() {
		// Example: with TimeCodes [10, 20, 30] and a clock at 25 starting from index -1, the
		// upward loop stops at index 2 (30), and stepping back gives 1. With the clock exactly at
		// 20, the loop stops at index 1, so the result is 0.
		long marker = currentInstant.getMillis();
		int index = sortedCollectionIndex;
		// The collection may have shrunk since the last call, so the old index is clamped to the
		// last valid position.
		if (index >= sortedCollection.size()) 
			index = sortedCollection.size() - 1;
		// Empty has TimeCode 0, so at index -1 the upward loop still advances whenever the clock
		// is past zero.
		OverlayData current = (index >= 0) ? sortedCollection.get(index) : OverlayData.Empty;

		// search downwards if required
		while (index >= 0 && marker < current.TimeCode.getMillis()) {
			--index;
			current = (index >= 0 && index < sortedCollection.size()) ? sortedCollection.get(index) : OverlayData.Empty;
		}

		// search upwards if required
		while (index < sortedCollection.size() && marker > current.TimeCode.getMillis()) {
			++index;
			current = (index >= 0 && index < sortedCollection.size()) ? sortedCollection.get(index) : OverlayData.Empty;
		}
		// The upward loop stops on the first record that is not earlier than the clock, or one
		// past the end, so one step back gives the last record that is strictly earlier, or -1 if
		// there is none.
		--index;

		// update
		if (sortedCollectionIndex != index) {
			sortedCollectionIndex = index;
			updateSubscribedTracks();
		}
	}

	private void updateSubscribedTracks() {
		// The map lock is held for the whole loop, so subscriptions and disposals wait until every
		// track has been notified.
		synchronized(subscribedObservers) {
			for (String trackId : subscribedObservers.keySet()) {
				OverlayDataObserver observer = subscribedObservers.get(trackId);
				OverlayData data = findBestOverlayForTrackId(trackId);
				observer.notify(data);
			}
		}
	}

	/**
	 * Scans backward from the current index and returns the newest record whose TrackID matches.
	 * Example: for [A@10, B@20, A@30] at index 2, asking for B returns B@20. Empty is returned
	 * when the index is -1 or nothing matches.
	 */
	private OverlayData findBestOverlayForTrackId(String trackId) {
		if (sortedCollectionIndex >= 0) {
			for (int i = sortedCollectionIndex; i >= 0; i--) {
				OverlayData data = sortedCollection.get(i);
				if (data.TrackID != null && data.TrackID.equals(trackId))
					return data;
			}
			return OverlayData.Empty;
		}
		else
			return OverlayData.Empty;
	}

	///////////////////////////////////////////////////////////////////////////////
	// proxied collection management

	private void initializeCollection() {
		// Acts only for the first subscriber. It takes a sorted snapshot, resets the index to -1
		// and the clock to 0, and leaves the first clock tick to position the index.
		if (overlayDataCollection == null && subscribedObservers.size() >= 1) {
			currentInstant = new Instant(0);
			overlayDataCollection = proxy.getCollection("Ovl", OverlayData.class);
			sortedCollection = Iterables.monoFrom(overlayDataCollection).toList();
			sortedCollectionIndex = -1;
			Collections.sort(sortedCollection, comparator);
			
			// Collection events are throttled at 3050 ms. Each event re-snapshots the whole
			// collection and re-sorts it rather than applying the change itself.
			collectionSubscription = Observables.from(overlayDataCollection).noPropagateComplete()
				.throttle(3050, TimeUnit.MILLISECONDS)
				.subscribe(new Observer<CollectionEvent<OverlayData>>() {
					@Override public void onNext(CollectionEvent<OverlayData> obj) {
						sortedCollection = Iterables.monoFrom(overlayDataCollection).toList();
						Collections.sort(sortedCollection, comparator);
						updateCurrentIndex();
					}
				});

			// Clock ticks are handled on the thread pool; each one stores the instant and re-runs
			// the index search.
			videoClockSubscription = Observables.from(videoClock).observeOn(ThreadPoolScheduler.instance)
				.subscribe(new Observer<Instant>()
					{
						@Override public void onNext(Instant obj) {
							currentInstant = obj;
							updateCurrentIndex();
						}
					});
		}
	}

	private void finalizeCollection() {
		// Runs only when no observers remain and the collection is live. Setting
		// overlayDataCollection back to null lets a later first subscription load it again.
		if (subscribedObservers.size() <= 0 && overlayDataCollection != null){
			videoClockSubscription.dispose();
			videoClockSubscription = null;

			collectionSubscription.dispose();
			collectionSubscription = null;

			sortedCollection.clear();
			sortedCollectionIndex = -1;

			overlayDataCollection.dispose();
			overlayDataCollection = null;
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// private classes

	private static class OverlayDataObserver implements IDisposable
	{
		private ISubject<OverlayData> subject;
		/**
		 * Number of live subscriptions. It goes up in subscribe and down when one of those is
		 * disposed, and the outer dispose reads it to decide when to drop this observer.
		 */
		private int count;

		public OverlayDataObserver()
		{
			subject = new ReplaySubject<OverlayData>(1, ThreadPoolScheduler.instance);
		}

		public int getObserverCount()
		{
			return count;
		}

		public void notify(OverlayData data) {
			subject.onNext(data);
		}

		public IDisposable subscribe(IObserver<OverlayData> observer)
		{
			count++;

			// Each subscriber gets its own distinctUntilChanged, so a repeated notification of an
			// equal OverlayData, judged by OverlayData.equals, is not delivered to that subscriber
			// again.
			final IDisposable subjectDisposable =
				Observables.from(subject)
				.distinctUntilChanged()
				.subscribe(observer);

			return new IDisposable() {

				@Override
				public void dispose() {
					subjectDisposable.dispose();
					count--;
				}
			};
		}

		@Override
		public void dispose()
		{
			subject.dispose();
		}
	}

    /**
     * The HTTP provider and the parser are created once per selector and reused. An empty folder
     * URL or a fetch with no value yields OverlayEntry.Invalid instead of throwing.
     */
    private static Func<OverlayData, OverlayEntry> overlayEntryFromOverlayDataSelector(final IPathComposer pathComposer, final String overlayDataFolderUrl)
    {
		return new Func<OverlayData, OverlayEntry>()
		{
			private IContentProvider<String> textProvider = new HttpTextProvider();
			private IParser<OverlayEntry> overlayEntryParser = new OverlayEntryParser();

			@Override
			public OverlayEntry invoke(OverlayData overlay) {
				OverlayEntry entry;
				if (overlayDataFolderUrl.equals(""))
					entry = OverlayEntry.Invalid;
				else {
					String overlayDataUrl = pathComposer.compose(overlayDataFolderUrl, overlay);
					Exceptional<String> overlayDataContent = textProvider.getContent(overlayDataUrl);
					entry = !overlayDataContent.hasValue() ? OverlayEntry.Invalid : overlayEntryParser.parse(overlayDataContent.value());
				}
				return entry;
			}
		};
    }
	
	private static Func<OverlayEntry.PngEntry, Har> harFromPngEntrySelector(final IPathComposer pathComposer, final String overlayDataRenderingFolderUrl, final IProductLogger logger) {
		return new Func<OverlayEntry.PngEntry, Har>()
		{
			private IContentProvider<String> textProvider = new HttpTextProvider();
			private IParser<Har> harParser = new HarParser();

			@Override
			public Har invoke(OverlayEntry.PngEntry pngEntry) {
				Har har;
				if (overlayDataRenderingFolderUrl.equals(""))
					har = Har.Invalid;
				else {
					// pathComposer is shared state: ResourceURI must be set immediately before
					// compose, and the HTML selector sets the same entry, so the two calls must
					// stay together and in this order.
					pathComposer.setEntry("ResourceURI", pngEntry.HARXMLUri);				
					String harUrl = pathComposer.compose(overlayDataRenderingFolderUrl);
					
					logger.deliverLog(LoggingLevel.VERBOSE, "Loading overlay resource, type: XML, URL: " + harUrl, "info", "DataOverlays");					
					
					Exceptional<String> harContent = textProvider.getContent(harUrl);
						
					har = !harContent.hasValue() ? Har.Invalid : harParser.parse(harContent.value());
				}
				return har;
			}
		};
	}

	/**
	 * Fills the HtmlItem URI from the entry's HTMLUri through the same setEntry-then-compose
	 * sequence, and copies alignment, width and height unchanged.
	 */
	private static Func<OverlayEntry.PngEntry, HtmlItem> htmlItemFromPngEntrySelector(final IPathComposer pathComposer, final String overlayHtmlDataFolderUrl, final IProductLogger logger) {
		return new Func<OverlayEntry.PngEntry, HtmlItem>()
		{
			@Override
			public HtmlItem invoke(OverlayEntry.PngEntry obj) {
				HtmlItem retval = new HtmlItem();
				pathComposer.setEntry("ResourceURI", obj.HTMLUri);				
				retval.Uri = pathComposer.compose(overlayHtmlDataFolderUrl);
				
				logger.deliverLog(LoggingLevel.VERBOSE, "Loading overlay resource, type: HTML, URL: " + retval.Uri, "info", "DataOverlays");
				
				retval.location = obj.Alignment;
				retval.width = obj.Width;
				retval.height = obj.Height;
				return retval;
			}
		};
	}

	/**
	 * Among the entries whose Target matches the composed target, ignoring case, the first match
	 * is the starting choice. A later entry replaces it only if it is strictly smaller than the
	 * screen in both dimensions and closer in both. Example: on a 1280x800 screen with entries
	 * 1920x1080, 1024x768 and 640x480, the first leaves the differences at MAX_VALUE, 1024x768
	 * wins with (256, 32), and 640x480 is not closer. A null or empty input, or no matching entry,
	 * returns a default PngEntry.
	 */
	private static Func<OverlayEntry, OverlayEntry.PngEntry> pngEntryFromOverlayEntrySelector(final IPathComposer pathComposer, final Context context, final String target) {
		return new Func<OverlayEntry, OverlayEntry.PngEntry>()
		{
			@Override
			public OverlayEntry.PngEntry invoke(OverlayEntry obj) {
				OverlayEntry.PngEntry best;
				if (obj == null || obj.PngEntries == null || obj.PngEntries.size() < 1)
					best = new OverlayEntry.PngEntry();
				else {
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					int w = dm.widthPixels,
						h = dm.heightPixels;

					best = null;

					int bestWidthDiff = Integer.MAX_VALUE;
					int bestHeightDiff = Integer.MAX_VALUE;
					
					for (OverlayEntry.PngEntry entry : Iterables.monoFrom(obj.PngEntries).where(new Predicate<OverlayEntry.PngEntry>() {
						@Override
						public Boolean invoke(OverlayEntry.PngEntry obj) {
							// The target is composed again for each entry tested.
							return obj.Target.equalsIgnoreCase(pathComposer.compose(target));
						}
					})) {
						if (best == null) {
							best = entry;
							if (entry.TargetWidth < w && entry.TargetHeight < h) {
								bestWidthDiff = Math.abs(entry.TargetWidth - w);
								bestHeightDiff = Math.abs(entry.TargetHeight - h);
							}
						}
						else {
							int widthDiff = Math.abs(entry.TargetWidth - w);
							int heightDiff = Math.abs(entry.TargetHeight - h);

							if (entry.TargetWidth < w && entry.TargetHeight < h &&
									widthDiff < bestWidthDiff && heightDiff < bestHeightDiff) {
								best = entry;
								bestWidthDiff = widthDiff;
								bestHeightDiff = heightDiff;
							}
						}
					}
					if (best == null)
						best = new OverlayEntry.PngEntry();
				}
				return best;
			}
		};
	}

    /**
     * A record with a TimeCode sorts after one that is null or has no TimeCode. When desc is true,
     * the sign of every result is flipped.
     */
    private static Comparator<OverlayData> byTimeCode(final boolean desc) {
		return new Comparator<OverlayData>() {
			@Override
			public int compare(OverlayData lhs, OverlayData rhs) {
				int retval = 0;
				if (lhs == null && rhs == null) retval = 0;
				else if (lhs != null && lhs.TimeCode != null) {
					if (rhs != null && rhs.TimeCode != null)
						retval = lhs.TimeCode.compareTo(rhs.TimeCode);
					else 
						retval = 1;
				}
				else retval = -1;

				if (desc)
					retval = -retval;

				return retval;
			}
		};
	}

}

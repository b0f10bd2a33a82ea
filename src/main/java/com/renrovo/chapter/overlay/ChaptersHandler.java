/*
 * Turns chapter entries from a push-engine collection into a list of ChapterItem sorted by time,
 * tracks which chapter the playback position is in, and publishes both through replay subjects. It
 * also sits between the player and a base behavior: getBehavior stores the base behavior from the
 * injected selector and returns this, so player callbacks pass through here and are forwarded. On
 * each time update while playing, it picks the current chapter and, with trimmed chapters on,
 * narrows the reported start and end to that chapter. A user selection is held first in
 * forcingChapterItem until the next seek, then in forcedChapterItem until playback passes its
 * begin by ten seconds.
 */
package com.renrovo.chapter.overlay;

import com.renrovo.chapter.data.ChapterItem;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IPushEngineProxy;
import com.renrovo.data.GenericTimelineEntry;
import com.renrovo.models.DetailedChapter;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerBehavior;
import com.renrovo.playback.interfaces.IDivaPlayerBehaviorSelector;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;
import com.renrovo.playback.viewmodels.TransformableCollection;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.PushEngineSettings;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class ChaptersHandler implements IChapterItemsProvider, IDivaPlayerBehaviorSelector<Instant>,
				IDivaPlayerBehavior<Instant>, IDisposable {
	
	/**
	 * Defaults to a no-op logger until injection replaces it.
	 */
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	
	@IInjector.Inject
	private ModuleChaptersConfig config;
	
	@IInjector.Inject
	private IDivaPlayerBehaviorSelector<Instant> baseBehaviorSelector;
	
	@IInjector.Inject
	private IPushEngineProxy pushEngineProxy;

	@IInjector.Inject
	private ISettingsProvider settingProvider;			
	
	@IInjector.Inject
	private IColorsManager colorManager;
	

	@IInjector.Inject
	private IDivaPlayerControl<Instant> player;
	
	/**
	 * Lets dispose run its body only once.
	 */
	private boolean disposed;
		
	/**
	 * Latest sorted chapter list; null until the first collection event arrives.
	 */
	private List<ChapterItem> chapterItems;
	/**
	 * Last published current chapter; setCurrentChapterItem compares against it by reference.
	 */
	private ChapterItem selectedItem;
	/**
	 * Both subjects are built with a replay size of one and are disposed in dispose.
	 */
	private ISubject<ChapterItem> selectedItemChanges = new ReplaySubject<ChapterItem>(1);
	private ISubject<List<ChapterItem>> chapterItemsChanges = new ReplaySubject<List<ChapterItem>>(1);
	private IPushCollection<ChapterItem> chaptersCollection; 
	private IDisposable collectionSubscription;
	private PushEngineSettings settings;	
	private IDivaPlayerBehavior<Instant> baseBehavior;
	/**
	 * Chapter that overrides the position-based choice in computeCurrentTimeChapter; it is taken
	 * from forcingChapterItem on seek and cleared once playback passes its begin plus
	 * targetSelectedTolerance.
	 */
	private ChapterItem forcedChapterItem;

	/**
	 * Chapter picked by selectChapter that is waiting for the next onSeekCalled; while it is
	 * non-null, further selections are ignored.
	 */
	private ChapterItem forcingChapterItem;
	
	/**
	 * Both tolerances are in milliseconds, since they are compared with getMillis and added with
	 * Instant.plus.
	 */
	private static final long  seekTolerance = 20000;
	private static final long  targetSelectedTolerance = 10000;
	private DivaCoreSettings divaCoreSettings;
	
	/**
	 * Runs after injection. It builds the filtered, mapped chapter collection, installs this
	 * object as the player's behavior selector, then subscribes so that each collection event
	 * republishes the whole sorted list.
	 */
	@IInjector.InjectCompleted
	protected void created() {
		settings = settingProvider.pull(PushEngineSettings.class);
		divaCoreSettings = settingProvider.pull(DivaCoreSettings.class);
		// Entries with an empty title are dropped before conversion.
		chaptersCollection = TransformableCollection.from( pushEngineProxy.<DetailedChapter>getCollection("chapterType", DetailedChapter.class) )
				.where(new Predicate<DetailedChapter>() {
					@Override
					public Boolean invoke(DetailedChapter obj) {
						return !obj.body.Title.equals("");
					}})
				.select(chapterFromTimelineEntry(colorManager));
		// From here on, the player asks this object for behaviors, which leads to getBehavior.
		player.setPlayerBehaviorSelector(this);
		
		// Each event, whatever its kind, rebuilds the list from the full collection instead of
		// applying the single change.
		collectionSubscription = Observables.from(chaptersCollection)
					.select(chapterItemsFromCollectionEvent).subscribe(
				new Observer<List<ChapterItem>>() {

					@Override
					public void onNext(List<ChapterItem> obj) {
						setChapterItems(obj);
					}
				});
	}
	
	@Override
	public IObservable<List<ChapterItem>> onChapterItemChanges()
	{
		return this.chapterItemsChanges;
	}
	
	@Override
	public IObservable<ChapterItem> onSelectedChapterItemChanges()
	{
		return this.selectedItemChanges;
	}
	
	/**
	 * Marks the item as pending, publishes it at once and seeks to its begin. A null item is
	 * ignored, and so is a call made while an earlier selection still waits for onSeekCalled.
	 */
	@Override
	public void selectChapter(ChapterItem item)
	{
		if (item != null && forcingChapterItem==null)
		{
			forceChapterItem(item);
			setCurrentChapterItem(item);
			player.seek(item.getBegin());			
		}
	}

	/**
	 * Accepts only non-null entries whose Type is exactly "chapter".
	 */
	private Predicate<GenericTimelineEntry> isChapterEntry = new Predicate<GenericTimelineEntry>()
    {
		@Override
		public Boolean invoke(GenericTimelineEntry obj) {
			return obj != null && obj.Type != null && obj.Type.equals("chapter");
		}};

	/**
	 * Ignores the event itself and snapshots the collection into a new list sorted by ascending
	 * begin; the early break in computeCurrentTimeChapter depends on this order.
	 */
	private Func<CollectionEvent<ChapterItem>, List<ChapterItem>> chapterItemsFromCollectionEvent = new Func<CollectionEvent<ChapterItem>, List<ChapterItem>>() {
		@Override
		public List<ChapterItem> invoke(CollectionEvent<ChapterItem> obj) {
			List<ChapterItem> l = Iterables.monoFrom(chaptersCollection).toList();
		    Collections.sort(l, new Comparator<ChapterItem>() {
				@Override
				public int compare(ChapterItem arg0, ChapterItem arg1) {
					// When either side is null, the comparator returns -1, which puts arg0 first.
					return (arg0 == null || arg1 == null) ? - 1 : arg0.getBegin().compareTo(arg1.getBegin());
				}
				});
			return l;
		}};


	/**
	 * A missing TimeCode becomes epoch zero, so such a chapter sorts first; colors are fetched
	 * from the manager for every item created.
	 */
	private static Func<DetailedChapter, ChapterItem> chapterFromTimelineEntry(
			final IColorsManager colorManager) {
		return new Func<DetailedChapter, ChapterItem>() {
			@Override
			public ChapterItem invoke(DetailedChapter obj) {
			  
				return new ChapterItem(
					obj.body.Subtitle,
					obj.body.Title,
					new Instant(obj.TimeCode != null ? obj.TimeCode.getMillis() : 0),
					colorManager.getColorViewModel());
			}};
	}	

	/**
	 * Fetches the base behavior for this video from the injected selector, keeps it, and returns
	 * this so the player's callbacks reach the overrides below.
	 */
	@Override
	public IDivaPlayerBehavior<Instant> getBehavior(VideoData videoData) {
		baseBehavior = baseBehaviorSelector.getBehavior(videoData);
		return this;
	}

	/**
	 * Each lifecycle callback below forwards to the base behavior when one has been obtained, and
	 * does nothing otherwise.
	 */
	@Override
	public void onPlayerReady(IDivaPlayerControl<Instant> player,
			IDivaPlayerTimeResolver<Instant> resolver) {
		if (baseBehavior!=null) {
			baseBehavior.onPlayerReady(player, resolver);
		}
	}

	@Override
	public void onPlayerSuspend(IDivaPlayerControl<Instant> player,
			IDivaPlayerTimeResolver<Instant> resolver) {
		if (baseBehavior!=null) {
			baseBehavior.onPlayerSuspend(player, resolver);
		}
	}

	@Override
	public void onPlayerBuried(IDivaPlayerControl<Instant> player,
			IDivaPlayerTimeResolver<Instant> resolver) {
		if (baseBehavior!=null) {
			baseBehavior.onPlayerBuried(player, resolver);
		}
	}

	@Override
	public void onPlayerResume(IDivaPlayerControl<Instant> player, DivaPlayerContext<Instant> newContext, PlayerStatus newStatus, 
			IDivaPlayerTimeResolver<Instant> resolver, boolean wasBuried,Long pollContentPosition) {
		if (baseBehavior!=null) {
			baseBehavior.onPlayerResume(player, newContext, newStatus, resolver, wasBuried, pollContentPosition);
		}
	}

	@Override
	public void onVideoEnded(IDivaPlayerControl<Instant> player,
			IDivaPlayerTimeResolver<Instant> resolver) {
		if (baseBehavior!=null) {
			baseBehavior.onVideoEnded(player, resolver);
		}
	}

	/**
	 * Promotes a pending selection to forced before delegating, so the chosen chapter holds while
	 * the seek settles. With no base behavior, the selection stays pending and the target is
	 * returned unchanged.
	 */
	@Override
	public Instant onSeekCalled(IDivaPlayerControl<Instant> player, Instant target,
			IDivaPlayerTimeResolver<Instant> resolver) {
		if (baseBehavior!=null) {
			forceChapterItemCheckOnSeek();
			return baseBehavior.onSeekCalled(player, target, resolver);
		}
		return target;
	}

	/**
	 * Playback is allowed when there is no base behavior.
	 */
	@Override
	public boolean onCanPlay(IDivaPlayerControl<Instant> player,
			IDivaPlayerTimeResolver<Instant> resolver) {
		return baseBehavior == null ? true : baseBehavior.onCanPlay(player, resolver);
	}

	@Override
	public void setDvrType(int dvrType) {
		if (baseBehavior!=null) {
			baseBehavior.setDvrType(dvrType);
		}
	}

	/**
	 * Asks the base behavior for times first. Then, while playing, it updates the forced and
	 * current chapter and may trim start and end to the current chapter. With no base behavior,
	 * the given context is returned unchanged.
	 */
	@Override
	public DivaPlayerContext<Instant> onUpdateTimes(IDivaPlayerControl<Instant> player, DivaPlayerContext<Instant> context, IDivaPlayerTimeResolver<Instant> resolver) {
		DivaPlayerContext<Instant> retval = context;
		
		if (baseBehavior!=null) {
			DivaPlayerContext<Instant> baseRetval = baseBehavior.onUpdateTimes(player, context, resolver);
			Instant startPosition = baseRetval.getStartPosition();
			Instant currentPosition = baseRetval.getCurrentPosition();
			Instant endPosition = baseRetval.getEndPosition();
			
			// Chapter tracking and trimming happen only while playing; in other states, the base
			// values are copied into a new context below.
			if (player.getPlayerStatus() == PlayerStatus.Playing) {
				forceValidateChapterItemOnTime(baseRetval.getCurrentPosition());
				setCurrentChapterItem(computeCurrentTimeChapter(baseRetval.getCurrentPosition()));
				// Trimming applies only with a non-empty list, a current chapter and
				// trimmedChapters turned on.
				if (chapterItems!=null && chapterItems.size()>=1 && this.selectedItem != null && divaCoreSettings.trimmedChapters) {
					// indexOf uses equals. If the item is not in the list, i is -1, so start keeps
					// the base value and end becomes the first chapter's begin.
					int i = chapterItems.indexOf(this.selectedItem);
					if (i>=0)
						startPosition = this.selectedItem.getBegin();
					// Example: with begins at 0, 60000 and 120000 ms and the middle chapter
					// selected, start is 60000 and end is 120000. The last chapter keeps the base
					// end.
					if (i < chapterItems.size()-1) {
						endPosition = chapterItems.get(i+1).getBegin();
					}
					
					// Applies only to the first chapter: with a start of 60000 ms, a current
					// position of 30000 (below 60000 − 20000) seeks back to 60000, while 45000
					// does not.
					if (i==0) {
						long start = startPosition.getMillis();
						long cur = currentPosition.getMillis();
						if (cur < start -  seekTolerance)
							player.seek(startPosition);
					}
				} else {
					// without trimmed chapters the base context is used unchanged
					return baseRetval;
				}
			}

			// Reached when not playing, or after trimming; it keeps the base current position and
			// original start, and endPosition fills both end arguments.
			retval = new DivaPlayerContext<Instant>(startPosition, currentPosition, endPosition,
					baseRetval.getOriginalVideoStart(), endPosition);
		}
		return retval;
	}

	@Override
	public void dispose() {
		// Disposes the collection subscription and both subjects once; later calls do nothing.
		if (!this.disposed) {
			this.disposed = true;
			this.collectionSubscription.dispose();
			this.selectedItemChanges.dispose();
			this.chapterItemsChanges.dispose();
		}
	}

	private void setCurrentChapterItem(ChapterItem item) {
		// The check compares references, so repeated ticks inside the same chapter instance
		// publish nothing, while a change to null is still published.
		if (this.selectedItem != item) {
			this.selectedItem = item;
			this.selectedItemChanges.onNext(item);
		}
	}

	private void setChapterItems(List<ChapterItem> items) {
		// Replaces the list and publishes it; the current selection stays as it is until the next
		// time update.
		this.chapterItems = items;
		this.chapterItemsChanges.onNext(items);
	}
	
	/**
	 * Returns the forced chapter if there is one, otherwise the chapter containing the position.
	 * Returns null when the list is null or empty.
	 */
	private ChapterItem computeCurrentTimeChapter(Instant position)
	{
		ChapterItem selItm = null;
		if (this.chapterItems!=null && this.chapterItems.size()>=1) {
			// A forced chapter wins regardless of position, but only when the list is non-empty.
			if(forcedChapterItem != null){
				selItm = forcedChapterItem;
			}else{
				// Relies on ascending order and keeps the last chapter whose begin is not after
				// the position. With begins at 0, 60000 and 120000 ms, a position of 90000 gives
				// the 60000 chapter.
				for(ChapterItem itm : this.chapterItems) {
	    			if (itm.getBegin().isAfter(position))
	    				break;
    				selItm = itm;
	   			}
	    		// Before the first begin nothing matches; with trimmedChapters the first chapter
	    		// is used instead, otherwise null is returned.
	    		if(selItm == null && this.chapterItems.size() > 0 && divaCoreSettings.trimmedChapters){
	    			selItm = this.chapterItems.get(0);
	    		}
				return selItm;
			}
		}		
		return selItm;
	}

	/**
	 * Selection step one: hold the item as pending and drop any earlier forced chapter.
	 */
	private void forceChapterItem(ChapterItem item){
		forcingChapterItem = item;
		forcedChapterItem = null;
	}

	/**
	 * Step two, on seek: the pending item becomes forced, and the pending slot opens for new
	 * selections.
	 */
	private void forceChapterItemCheckOnSeek(){
		forcedChapterItem = forcingChapterItem;
		forcingChapterItem = null;
	}
	
	/**
	 * Step three: the forced chapter is released once the position passes its begin plus 10000 ms,
	 * so a begin of 60000 releases after 70000. Until then, a report such as 59500 after the seek
	 * still yields the chosen chapter.
	 */
	private void forceValidateChapterItemOnTime(Instant position){
		if(forcedChapterItem != null && position.isAfter(forcedChapterItem.getBegin().plus( targetSelectedTolerance ))){
			forcedChapterItem = null;
		}
	}	
}

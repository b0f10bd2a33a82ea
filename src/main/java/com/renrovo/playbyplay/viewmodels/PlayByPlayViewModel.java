/*
 * Presents a pushed collection of play-by-play entries as a sorted list for a bound view, toggles
 * an empty-list placeholder, and gives each entry commands to seek the player to it or open
 * multicam. Each collection event runs refreshPlayByPlays and then setItems, which raises the
 * Items change. Both actions log an analytics event with the entry's offset in seconds from the
 * video start. After dispose the subscription and collection are gone, and getItems returns null.
 */
package com.renrovo.playbyplay.viewmodels;

import android.content.Context;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.data.ImageResolver;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.playbyplay.model.PlayByPlay;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.Instant;

public class PlayByPlayViewModel extends ViewModel {
	private final IDivaPlayerControl<Instant> divaPlayer;
	private final Context context;
	private String noPlayByPlayCaption;
	private ICommand commandMulticam;
	private ICommand commandSeek;
	private IPushCollection<PlayByPlay> collection;
	private IDisposable collectionSubscription;
	private ICommand openMulticam;
	private IAnalyticsEventTracker tracker;
	private boolean emptyListVisibility=true;
	private ImageResolver imageResolver;

	public PlayByPlayViewModel(ImageResolver imageResolver,IDivaPlayerControl<Instant> divaPlayer, IPushCollection<PlayByPlay> collection, IAnalyticsEventTracker tracker, ICommand openMulticam, Context context, IVocabulary voc) {
		super();
		this.tracker=tracker;
		this.divaPlayer=divaPlayer;
		this.collection = collection;
		this.context = context;
		this.imageResolver=imageResolver;
		// Every collection event, whatever its kind, triggers a full refresh rather than a
		// per-item update.
		this.collectionSubscription = Observables.from(collection).subscribe(new Observer<CollectionEvent<PlayByPlay>>() {
			@Override
			public void onNext(CollectionEvent<PlayByPlay> obj) {
				refreshPlayByPlays();
			}
		});
		// Assigned directly instead of through the setter, so no change notification is raised for
		// the initial value.
		this.emptyListVisibility = !this.collection.iterator().hasNext();
		this.openMulticam = openMulticam;
		this.setNoPlayByPlayCaption(voc.getWord("diva_noplaybyplay"));
		// One command instance is shared by all items and the parameter carries the item; anything
		// that is not a PlayByPlay is refused by canExecute and ignored by execute.
		this.commandMulticam = new ICommand() {
			
			
			@Override
			public boolean canExecute(Object parameter) {
				if (parameter instanceof PlayByPlay)
					return canOpenMulticam((PlayByPlay)parameter);
				else
					return false;
			}
			
			@Override
			public void execute(Object parameter) {
				if (parameter instanceof PlayByPlay)
					doOpenMulticam((PlayByPlay) parameter);
			}
		};
		
		this.commandSeek = new ICommand() {
			
			
			@Override
			public boolean canExecute(Object parameter) {
				if (parameter instanceof PlayByPlay)
					return canSeekTo((PlayByPlay)parameter);
				else
					return false;
			}
			
			@Override
			public void execute(Object parameter) {
				if (parameter instanceof PlayByPlay)
					doSeekTo((PlayByPlay) parameter);
			}
		};
	}
	
	/**
	 * Returns true for any item, so inside doOpenMulticam only the supplied openMulticam command
	 * decides.
	 */
	public boolean canOpenMulticam(PlayByPlay item) {
		return true;
	}
	
	public void doOpenMulticam(PlayByPlay item) {
		if (openMulticam == null || !openMulticam.canExecute(item))
			return;
		final long start=getStartVideoPosition();
		String itemType = getSubType(item);
		// The offset is whole seconds: event seconds minus start seconds minus seek offset
		// seconds, each truncated; e.g. event 125999 ms, start 100 s, seekoffset 5000 gives 125 -
		// 100 - 5 = "20".
		this.tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsCommentaryMulticamClick(itemType, String.valueOf(item.getEventTime().getMillis()/1000 - start-item.getSeekoffset()/1000),"commentary", true)));
		openMulticam.execute(item); 
	}
	
	public boolean canSeekTo(PlayByPlay item) {
		return item!=null && item.isNavigable();
	}
	
	/**
	 * Only null is rejected here; isNavigable is checked through commandSeek's canExecute, not by
	 * this method.
	 */
	public void doSeekTo(PlayByPlay item) {
		if (item == null)
			return;
		this.divaPlayer.seek(item.getEventTime());
		final long start=getStartVideoPosition();
		String itemType = getSubType(item);
		this.tracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsCommentaryClick(itemType, String.valueOf(item.getEventTime().getMillis()/1000 - start-item.getSeekoffset()/1000),"commentary", true)));
	}

	
	
	/**
	 * Requires a non-null collection, so it must not run after dispose; refreshPlayByPlays checks
	 * that first.
	 */
	public void setItems() {
		this.raisePropertyChanged("Items");
		this.setEmptyListVisibility(!this.collection.iterator().hasNext());
	}
	
	/**
	 * Builds a new list on every call; once dispose has cleared the collection this returns null.
	 */
	public List<PlayByPlay> getItems() {
		if (this.collection == null)
			return null;
		
		List<PlayByPlay> ret = Iterables.monoFrom(this.collection).toList();
		// ordiniamo la lista in ordine cronologico inverso
		Collections.sort(ret, new Comparator<PlayByPlay>() {
			@Override
			public int compare(PlayByPlay lhs, PlayByPlay rhs) {
				int compare = rhs.getEventTime().compareTo(lhs.getEventTime());
				// True only when exactly one of the two is sticky, and then the sticky item goes
				// first regardless of time, e.g. a sticky entry at 10:00 before a plain one at
				// 10:05; otherwise the newer event comes first.
				if((!lhs.isSticky() || !rhs.isSticky()) && (lhs.isSticky() || rhs.isSticky())) {
					if (lhs.isSticky() && !rhs.isSticky())
						compare = -1;
					else if (rhs.isSticky() && !lhs.isSticky())
						compare = 1;
				}
				return compare;
			}
		});

		for (PlayByPlay item : ret)
			item.setMulticamCommand(this.commandMulticam);

		for (PlayByPlay item : ret)
			item.setSeekCommand(this.commandSeek);
		
		return ret;
	}


	private boolean disposed;
	@Override
	public void dispose() {
		if (disposed) return;
		disposed = true;
		
		// Stops further refreshes; if an event still arrives, refreshPlayByPlays sees the null
		// collection and only shows the empty placeholder.
		this.collectionSubscription.dispose();
		this.collectionSubscription = null;
		this.collection = null;
	}
	

	private void refreshPlayByPlays() {
		if (this.collection == null)
			this.setEmptyListVisibility(true);
		else
			this.setItems();
	}

	public String getNoPlayByPlayCaption() {
		return noPlayByPlayCaption;
	}
	private void setNoPlayByPlayCaption(String noPlayByPlayCaption) {
		// Compares references, so an equal but distinct string still raises NoPlayByPlayCaption.
		if (this.noPlayByPlayCaption==noPlayByPlayCaption) return;
		this.noPlayByPlayCaption = noPlayByPlayCaption;
		this.raisePropertyChanged("NoPlayByPlayCaption");
	}
	
	public boolean getEmptyListVisibility() {
		return emptyListVisibility;
	}
	private void setEmptyListVisibility(boolean emptyListVisibility) {
		if (this.emptyListVisibility==emptyListVisibility) return;
		this.emptyListVisibility = emptyListVisibility;
		this.raisePropertyChanged("EmptyListVisibility");
	}

	private String getSubType( PlayByPlay item) {
		String itemType;
		// The subtype is kept, in its original case, only if a big image exists for it, e.g.
		// "Goal" needs key "goal_big"; otherwise "generic" is reported.
		if (this.imageResolver.getImages().containsKey(item.getSubtype().toLowerCase()+"_big"))
			itemType=item.getSubtype();
		else
			itemType="generic";
		return itemType;
	}
	
	private long getStartVideoPosition() {
		return this.divaPlayer.getPlayerContext().getVideoStartPosition().getMillis()/1000;
	}

}

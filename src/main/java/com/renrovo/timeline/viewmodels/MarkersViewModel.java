/*
 * Exposes timeline markers as lazily built drawables and drives multicam tooltips from player
 * progress. A change to the marker collection only drops the cached drawable and raises
 * "Drawable"; the drawable is rebuilt on the next getDrawable call. Tick markers follow the same
 * pattern through refreshMarkersTicks. When tooltips are enabled and the instance owns the
 * observable, each VideoData emission replaces a player subscription. On every "PlayerContext"
 * change, that subscription checks for an unshown multicam marker to announce. The busy flag,
 * current marker, multicam collection and enabled flag are static, so all instances share one
 * tooltip at a time.
 */
package com.renrovo.timeline.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.pushengine.CollectionEvent;
import com.renrovo.commons.pushengine.IPushCollection;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.core.interfaces.INotificationManager;
import com.renrovo.playback.DivaPlayerContext;
import com.renrovo.playback.interfaces.IDivaPlayerControl;
import com.renrovo.timeline.drawables.TimelineMarkersDrawable;
import com.renrovo.timeline.interfaces.ISkipStrategy;
import com.renrovo.timeline.models.MulticamMarker;
import com.renrovo.timeline.models.TimelineMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.Instant;

public class MarkersViewModel extends ViewModel {
	private Resources mResources;
	/**
	 * Source of the markers. dispose sets it to null, after which getDrawable returns null and
	 * refreshMarkers does nothing.
	 */
	private IPushCollection<TimelineMarker> mCollection;
	private IDisposable mCollectionSubscription;
	private IDisposable collectionMulticamMarkerSubscription;
	private IDisposable mVideoInfoSubscription;
	private IDisposable mPlayerSubscription;
	private boolean mDisposed;
	private Drawable mDrawable;
	private Drawable mDrawableTick;
	private ISkipStrategy<TimelineMarker> mSkipLogic;
	/**
	 * View origin, used as the base point when placing the tooltip.
	 */
	private int x, y;
	private ICommand multicamCommand;
	private Drawable tooltipsDraawable;
	private boolean tick;
	/**
	 * Ids recorded before each tooltip attempt. Markers with these ids are never picked again by
	 * this instance.
	 */
	private Set<String> multicamMarkerShown = new HashSet<String>();

	/**
	 * Set to true when a tooltip is shown and cleared by its completion callback. Because it is
	 * static, a tooltip from one instance blocks tooltips from every other instance.
	 */
	private static boolean isBusy;
	private int posX = 0, posY = 0;
	/**
	 * Every constructor call overwrites this static flag, so the most recently constructed
	 * instance decides it for all.
	 */
	private static boolean multicamEnabled;
	private INotificationManager notificator;
	private int width;
	/**
	 * Ids that have already passed through retryCompleteArray.
	 */
	private Set<String> multicamMarkersProcessed = new HashSet<String>();
	private List<MulticamMarker> multicamMakersTemp = new ArrayList<MulticamMarker>();
	/**
	 * Static collection set through setCollectionMulticam. fire skips its search while this is
	 * null.
	 */
	private static IPushCollection<MulticamMarker> myMulticamMarkerCollection;

	/**
	 * Last marker shown by any instance. doMulticam and updateTooltipsMarker both use it.
	 */
	private static MulticamMarker currentMarker;
	private int resource;
	private Context context;
	private int layout;
	private String controlbarTimelineFg;
	private List<MulticamMarker> collectionMulticam = new ArrayList<MulticamMarker>();
	private List<TimelineMarker> tickMarkers = new ArrayList<TimelineMarker>();

	/**
	 * Lets through only the "PlayerContext" string from the player observable and rejects null.
	 */
	private static Predicate<String> isPlayerContext = new Predicate<String>() {
		public Boolean invoke(String p1) {
			return p1 !=null && p1.equals("PlayerContext");
		}
	};

	/**
	 * Passed to showWithTimeout as the time a tooltip stays up.
	 */
	private static final int time_out_tooltips = 4000;
	private IActionItemStore actionStore;
	private ActionItem actionItem;
	private static IObservable<Integer> widthSubject;

	/**
	 * Instances built with istick do not follow the collection; their markers come only from
	 * refreshMarkersTicks.
	 */
	public MarkersViewModel(Resources rr, IPushCollection<TimelineMarker> collection, IObservable<VideoData> scheduledata, final IDivaPlayerControl<Instant> player, boolean tooltipsEnabled,boolean observableOwner,boolean istick, String controlbarFg) {
		mResources = rr;
		mCollection = collection;
		multicamEnabled = tooltipsEnabled;
		controlbarTimelineFg = controlbarFg;
		tick = istick;
		if ((mCollection != null) && !istick) {
			mCollectionSubscription = Observables.from(mCollection).subscribe(new Observer<CollectionEvent<TimelineMarker>>() {
				@Override
				public void onNext(CollectionEvent<TimelineMarker> value) {
					refreshMarkers();
				}
			});
		}


		// The player subscription is built only when tooltips are enabled and this instance owns
		// the observable.
		if (multicamEnabled && observableOwner)  {
			final IObservable<VideoData> videoInfo = scheduledata;
			mVideoInfoSubscription = Observables.from(videoInfo).subscribe(new Observer<VideoData>() {
				@Override
				public void onNext(final VideoData vd) {
					// Each new VideoData disposes the previous player subscription, so only one is
					// active, and it captures the latest vd.
					if (mPlayerSubscription != null) {
						mPlayerSubscription.dispose();
					}
					mPlayerSubscription = Observables.from(player).where(isPlayerContext).select(playerContext(player)).subscribe(new Observer<DivaPlayerContext<Instant>>() {
						@Override
						public void onNext(DivaPlayerContext<Instant> player) {
							// dvrType 3 is passed as the isLive flag, and both check methods do
							// nothing when that flag is true.
							checkTooltipPassThrough(player, (vd.dvrType == 3? true:false));
							if (vd.assetState == VideoData.LIVE) {
								checkForTooltipLive(player, (vd.dvrType == 3? true:false));
							}
						}
					});
				}
			});

		}

	}

	public MarkersViewModel(Resources rr, IPushCollection<TimelineMarker> collectionMarker, ISkipStrategy<TimelineMarker> skip,int layout, int resource,ICommand multicamCommand, INotificationManager notificationManager,IObservable<VideoData> videodata, 
			IDivaPlayerControl<Instant> player,IActionItemStore actionStore, String strMulticamName, boolean tooltipsEnabled,boolean observableOwner,boolean istick,Context context, String controlbarFg) {

		this(rr,collectionMarker,videodata,player,tooltipsEnabled,observableOwner,istick, controlbarFg);
		mSkipLogic = skip;
		this.multicamCommand = multicamCommand;
		this.notificator = notificationManager;
		this.resource = resource;
		this.layout = layout;
		this.actionStore = actionStore;
		// actionStore must not be null. The item looked up by strMulticamName is handed to the
		// notificator each time a tooltip is shown.
		actionItem = this.actionStore.get(strMulticamName);
		// The intrinsic size of this drawable is used to centre the tooltip over the marker and
		// lift it above the view.
		tooltipsDraawable = this.mResources.getDrawable(resource);
		this.context = context;

	}
	public static void setCollectionMulticam(IPushCollection<MulticamMarker> multicamMarkerCollection) {
		myMulticamMarkerCollection = multicamMarkerCollection;
	}

	public static void setWidthTimelineSubject(IObservable<Integer> width) {
		widthSubject = width;
	}

	@Override
	public void dispose() {
		// mDisposed makes repeated dispose calls do nothing.
		if (!mDisposed) {
			mDisposed = true;
			if (mCollectionSubscription != null) {
				mCollectionSubscription.dispose();
			}
			if (collectionMulticamMarkerSubscription != null) {
				collectionMulticamMarkerSubscription.dispose();
			}
			if (mVideoInfoSubscription != null) {
				mVideoInfoSubscription.dispose();
			}
			if (mPlayerSubscription != null) {
				mPlayerSubscription.dispose();
			}
			mVideoInfoSubscription = null;
			mPlayerSubscription = null;
			mCollectionSubscription = null;
			collectionMulticamMarkerSubscription = null;
			mCollection = null;
			mDrawable = null;
		}
	}

	public int getViewLocationX() {
		return x;
	}

	public int getViewLocationY() {
		return y;
	}

	public int getViewWidth() {
		return width;
	}

	/**
	 * An unchanged value returns early without a notification. A change also moves any current
	 * tooltip to the new origin.
	 */
	public void setViewLocationX(int value) {
		if (x == value)
			return;
		x = value;
		raisePropertyChanged("ViewLocationX");
		updateTooltipsMarker();
	}

	/**
	 * A change in width moves the current tooltip, because its x position scales with the width.
	 */
	public void setViewWidth(int value) {
		if (width == value)
			return;
		width = value;
		raisePropertyChanged("ViewWidth");
		updateTooltipsMarker();
	}

	/**
	 * Unlike the x and width setters, this setter does not move an open tooltip.
	 */
	public void setViewLocationY(int value) {
		if (y == value)
			return;
		y = value;
		raisePropertyChanged("ViewLocationY");
	}

	private void refreshMarkers() {
		if (mCollection != null) {
			setDrawable();
		}
	}
	
	public void refreshMarkersTicks(List<TimelineMarker> listMarkers) {
		tickMarkers = listMarkers;
		setDrawableTick(); 
	}

	/**
	 * Only drops the cache and notifies listeners. The drawable is rebuilt when getDrawable is
	 * next called.
	 */
	private void setDrawable() {
		mDrawable = null;
		raisePropertyChanged("Drawable");
	}

	public Drawable getDrawable() {
		if (mCollection == null) {
			return null;
		}

		if (mDrawable == null) {
			// Builds from a snapshot list of the collection. Later changes reach the drawable only
			// after another refreshMarkers.
			mDrawable = new TimelineMarkersDrawable(Iterables.monoFrom(mCollection).toList(), mResources, mSkipLogic,context,"");	
		}
		return mDrawable;
	}
	
	private void setDrawableTick() {
		mDrawableTick= null;
		raisePropertyChanged("DrawableTick");
	}
	
	public Drawable getDrawableTick() {
		// An empty tick list returns null instead of an empty drawable.
		if (tickMarkers.size() == 0) {
			return null;
		}

		if (mDrawableTick == null) {
			mDrawableTick = new TimelineMarkersDrawable(tickMarkers, mResources, mSkipLogic,context,controlbarTimelineFg);	
		}
		return mDrawableTick;
	}
	

	private void checkForTooltipLive(DivaPlayerContext<Instant> player, boolean isLive) {
		MulticamMarker marker = null;
		//controlla tutti i marker... mette tutte quelle da mostrare in una collection marker
		if (!isLive) {
			// The whole multicam collection is re-read on each call.
			collectionMulticam = Iterables.monoFrom(myMulticamMarkerCollection).toList();

			//interrogo i marker e vedo se ce ne sono altri NON processati
			multicamMakersTemp = retryCompleteArray(collectionMulticam,multicamMarkersProcessed);

			// Comparing rhs to lhs sorts the markers newest time first.
			Collections.sort(multicamMakersTemp, new Comparator<MulticamMarker>() {
				@Override
				public int compare(MulticamMarker lhs, MulticamMarker rhs) {
					return rhs.getTime().compareTo(lhs.getTime() ); 
				}
			});

			marker = Iterables.monoFrom(multicamMakersTemp)
					.where(markerNotShownAndPlatformsAccepted(multicamMarkerShown))
					.firstOrDefault();

			if(marker != null) {
				// The id is recorded before the tooltip is shown. If showTooltipsMarker declines
				// because it is busy or the width is 0, this marker is still never tried again.
				multicamMarkerShown.add(marker.getId());
				showTooltipsMarker(marker);
			}

		} 
	}

	private void checkTooltipPassThrough(DivaPlayerContext<Instant> player, boolean isLive) {
		if (!isLive) {
			long current = player.getCurrentPosition().getMillis();
			fire(current);
		} 
	}

	/**
	 * Picks the first marker within one second of the current position. A marker at 10000 ms
	 * matches any position strictly between 9000 and 11000.
	 */
	private void fire(final long current) {
		if (myMulticamMarkerCollection != null) {
			MulticamMarker marker = Iterables.monoFrom(myMulticamMarkerCollection).where(isInRange(current, 1000, 1000)).where(markerNotShownAndPlatformsAccepted(multicamMarkerShown)).firstOrDefault();
			if (marker != null) {
				multicamMarkerShown.add(marker.getId());
				showTooltipsMarker(marker);
			}

		}
	}

	/**
	 * Returns, in list order, the markers whose ids are not in the set, and adds those ids to the
	 * passed set. For example, list [a, b, a] with set {b} returns [a] and leaves the set as {a,
	 * b}.
	 */
	private List<MulticamMarker> retryCompleteArray(List<MulticamMarker> collectionMulticam2,Set<String> multicamMarkers2) {
		List<MulticamMarker> arrayMarkers = new ArrayList<MulticamMarker>();
		for (int i = 0; i < collectionMulticam2.size(); i++) {
			if(!multicamMarkers2.contains(collectionMulticam2.get(i).getId())) {
				arrayMarkers.add(collectionMulticam2.get(i));
				multicamMarkers2.add(collectionMulticam2.get(i).getId());
			}
		}
		return arrayMarkers;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int value) {
		if (posY != value) {
			posY  = value;
			raisePropertyChanged("PosY");
		}
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int value) {
		if (posX != value) {
			posX = value;
			raisePropertyChanged("PosX");

		}
	}

	/**
	 * Uses the static currentMarker. It may be null before any tooltip is shown, and it may have
	 * been set by another instance.
	 */
	public void doMulticam() {
		if (multicamCommand != null) {
			multicamCommand.execute(currentMarker);
		}
	}

	public boolean canMulticam() {
		return true;
	}


	/**
	 * Returns false without showing anything when busy or when the width is 0. For example,
	 * position 0.5, width 800 and a drawable 40 wide give 400 - 20 = 380. With view x 10 that
	 * becomes posX 390, and posY is view y minus the drawable height.
	 */
	private boolean showTooltipsMarker(MulticamMarker marker) {
		final int even_time_out = time_out_tooltips;
		boolean opEseguita = false;
		if (isBusy) return opEseguita;
		int viewWidth = this.getViewWidth();
		if (viewWidth == 0) return opEseguita;
		currentMarker = marker;
		isBusy = true;
		int  posX = (int) (marker.getPosition() * viewWidth - tooltipsDraawable.getIntrinsicWidth() / 2);
		int  newX = getViewLocationX() + posX;
		setPosX(newX);
		int newY = getViewLocationY() - tooltipsDraawable.getIntrinsicHeight();
		setPosY(newY);
		opEseguita = true;
		this.notificator.setParameters(actionItem);
		// The completion callback clears the static busy flag, which lets the next tooltip from
		// any instance through.
		this.notificator.showWithTimeout(even_time_out,new INotificationManager.OnTooltipsComplete() {
			@Override
			public void onTooltipsComplete() {
				isBusy = false;
			}
		});	
		return opEseguita;
	}

	/**
	 * Has no isBusy check, so it repositions the last shown marker even after its tooltip has
	 * timed out.
	 */
	private void updateTooltipsMarker() {
		int viewWidth = this.getViewWidth();
		if( currentMarker == null || viewWidth == 0) return;
		int posX = (int) (currentMarker.getPosition() * viewWidth - tooltipsDraawable.getIntrinsicWidth() / 2);
		int newX = getViewLocationX() + posX;
		setPosX(newX);
		int newY = getViewLocationY() - tooltipsDraawable.getIntrinsicHeight();
		setPosY(newY);

	}

	private static Predicate<MulticamMarker> markerNotShownAndPlatformsAccepted(final Set<String> multicamMarkerShown) {
		return new Predicate<MulticamMarker>() {
			public Boolean invoke(MulticamMarker p1) {
				return  !multicamMarkerShown.contains(p1.getId()) && p1.isMulticamPlatformsAccepted();
			}
		};
	}

	private static Predicate<MulticamMarker> isInRange(final long current, final int millisecondsBackwards, final int millisecondsForwards) {
		return new Predicate<MulticamMarker>() {
			
			@Override
			public Boolean invoke(MulticamMarker marker) {
				// Both bounds are exclusive, so a position exactly one second from the marker time
				// does not match.
				return marker != null && ((marker.getTime().getMillis() - millisecondsBackwards) < current && current < (marker.getTime().getMillis() + millisecondsForwards));
			}
		};
	}

	/**
	 * Ignores the incoming string and reads the current context from the player.
	 */
	private static Func<String, DivaPlayerContext<Instant>> playerContext(final IDivaPlayerControl<Instant> player) {
		return new Func<String, DivaPlayerContext<Instant>>() {
			@Override
			public DivaPlayerContext<Instant> invoke(String input) {
				return player.getPlayerContext();
			} 
		};
	}


}

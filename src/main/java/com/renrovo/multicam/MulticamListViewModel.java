/*
 * Backs a list of multicam videos for data binding. It holds the list, the selected item, an
 * empty-list flag and a localized not-available caption, and raises a property change named after
 * each getter. The selection changes from two sources: items pushed on the shared observable,
 * handled on the UI thread, and doOpenVideo. doOpenVideo also records an analytics click before
 * running the open command. The constructor may start a video through the automatic-open command
 * before the list is stored.
 */
package com.renrovo.multicam;

import android.util.Log;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.vocabulary.interfaces.IVocabulary;

import java.util.List;

public class MulticamListViewModel extends ViewModel {
	private ICommand openVideo;
	private List<MulticamAssociation> videoReferences;
	private MulticamAssociation current;
	private IAnalyticsEventTracker eventTracker;
	
	private boolean emptyVisibilityList;
	private String contentNotAvailableCaption;
	
	public MulticamListViewModel(List<MulticamAssociation> videoReferences, ICommand openVideoAutomagically, ICommand openVideo, IObservable<MulticamAssociation> observable, IAnalyticsEventTracker eventTracker, IProductLogger logger, IVocabulary vocabulary) {
		this.openVideo = openVideo;
		this.eventTracker = eventTracker;
		
		setContentNotAvailableCaption(vocabulary.getWord("diva_novideoavailable"));
		
		// The automatic command runs only when it accepts the list and the list has at least one
		// entry. If canExecute returns true, the list must be non-null because size() is called
		// next.
		if (openVideoAutomagically.canExecute(videoReferences) && videoReferences.size() > 0) {
			openVideoAutomagically.execute(videoReferences);
		}

		// Items pushed by the observable become the selection, and observeOn delivers them on the
		// UI thread so the SelectedItemMulticam change is raised there.
		Observables.from(observable)
					.observeOn(UiThreadScheduler.instance)
					.subscribe(new Observer<MulticamAssociation>() {
						@Override
						public void onNext(MulticamAssociation obj) {
							setSelectedItemMulticam(obj);
						}
					});
		// Storing the list also sets EmptyVisibilityList, which is true for a null or empty list.
		setMulticamVideos(videoReferences);
	}
	
	public boolean canOpenVideo(MulticamAssociation item) {
		return true;
	}
	
	public void doOpenVideo(MulticamAssociation item) {
		if (openVideo != null && openVideo.canExecute(item)) {
			setSelectedItemMulticam(item);
			
			// An empty camera id is reported as "related" in the analytics event in place of the
			// blank string.
			eventTracker.track(new AnalyticsPayload(
					new AnalyticsCoreEvents.AnalyticsMulticamListClick(item.getMulticamType(), item.getVideoId(), item.getCamId().equals("") ? "related" : item.getCamId(), true)));
			
			openVideo.execute(item);
		}
	}
	
	private void setMulticamVideos(List<MulticamAssociation> vlist) {
		videoReferences = vlist;
		raisePropertyChanged("MulticamVideos");
		
		// This runs after the MulticamVideos notification, so a listener bound to both sees the
		// new list before the flag updates.
		setEmptyVisibilityList(videoReferences == null || videoReferences.size() < 1);
	}
	
	public List<MulticamAssociation> getMulticamVideos() {
		return videoReferences;
	}
	
	private void setSelectedItemMulticam(MulticamAssociation multicam) {
		if (current != null) {
			Log.e("multicam", "select item :"+multicam.title+" old item: "+current.title);
		}
		current = multicam;
		raisePropertyChanged("SelectedItemMulticam");
	}
	
	public MulticamAssociation getSelectedItemMulticam() {
		return current;
	}
	
	public boolean getEmptyVisibilityList() {
		return emptyVisibilityList;
	}
	
	private void setEmptyVisibilityList(boolean val) {
		// The notification fires only when the flag actually flips, so repeated assignments of the
		// same list state stay silent.
		if (emptyVisibilityList != val) {
			emptyVisibilityList = val;
			raisePropertyChanged("EmptyVisibilityList");
		}
	}
	
	public String getContentNotAvailableCaption() {
		return contentNotAvailableCaption;
	}

	private void setContentNotAvailableCaption(String contentNotAvailableCaption) {
		if (this.contentNotAvailableCaption != contentNotAvailableCaption) {
			this.contentNotAvailableCaption = contentNotAvailableCaption;
			raisePropertyChanged("ContentNotAvailableCaption");
		}
	}
}

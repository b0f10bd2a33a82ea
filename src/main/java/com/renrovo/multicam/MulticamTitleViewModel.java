/*
 * Drives a multicam title bar. For each item pushed on the shared observable it shows that item's
 * title, remembers it as the selection and shows a position indicator such as "2/4". It also
 * exposes a field icon that is visible only when enabled and when some entry has a non-empty
 * camera id. Pressing the icon cancels the field action while it runs; otherwise it records an
 * analytics event for the selected item and starts the action. dispose ends the observable
 * subscription once, and later calls do nothing.
 */
package com.renrovo.multicam;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class MulticamTitleViewModel extends ViewModel {
	
	private String title;
	private String videoId;
	private String camId;
	private String videoIndicator;
	private boolean enabledIconField;
	private boolean iconVisibility;
	private int currentSelected = 0;
	private ActionItem actionItemField;
	private boolean needToDelegateStartOfVideo;
	private boolean disposed;
	private IDisposable videoSubscription;
	private MulticamAssociation selected;
	
	private IAnalyticsEventTracker eventTracker;
	
	public MulticamTitleViewModel(IObservable<MulticamAssociation> observable, final List<MulticamAssociation> videoReferences, boolean needToDelegateStartOfVideo, ICommand openVideoAutomagically, ActionItem actionItemField, IAnalyticsEventTracker eventTracker, boolean enabledIconField) {
		this.actionItemField = actionItemField;
		this.eventTracker = eventTracker;
		this.enabledIconField = enabledIconField;
		List<MulticamAssociation> multicams = new ArrayList<MulticamAssociation>();
		
		// The automatic open runs only when the caller delegates the start of video here and the
		// command accepts a non-empty list.
		if(needToDelegateStartOfVideo){
			if (openVideoAutomagically.canExecute(videoReferences) && videoReferences.size() > 0) {
				openVideoAutomagically.execute(videoReferences);
			}
		}
		// With an empty list setIconVisibility is never called, so the icon keeps its default
		// hidden state.
		if (videoReferences.size() > 0) {
			multicams = Iterables.monoFrom(videoReferences)
					.where(isMulticam())				
					.toList();
			
			if (enabledIconField && multicams.size() > 0) {
				setIconVisibility(true);
			} else {
				setIconVisibility(false);
			}
		}
			
		
		if(!disposed){
			videoSubscription = Observables.from(observable).observeOn(UiThreadScheduler.instance).subscribe(new Observer<MulticamAssociation>() {
				@Override
				public void onNext(MulticamAssociation obj) {
					setTitle(obj.title);
					selected = obj;
					// indexOf relies on MulticamAssociation.equals, which includes current, and
					// the 1 makes the position 1-based. The third of five entries shows "3/5", and
					// an item not found gives -1 + 1, shown as "0/5".
					currentSelected = videoReferences.indexOf(obj) + 1; 					
					setVideoIndicator(currentSelected + "/" + videoReferences.size());
				}
			});
		}
		
	}
	
	private static Predicate<MulticamAssociation> isMulticam() {
		return new Predicate<MulticamAssociation>(){
			@Override
			public Boolean invoke(MulticamAssociation obj) {
				// Entries with an empty camera id do not count as multicam when deciding icon
				// visibility.
				return ! obj.getCamId().equals("");	 
			}			
		};
	}
	
	
	
	private void setTitle(String title) {
		this.title = title;
		raisePropertyChanged("Title");
	}
	
	public String getTitle() {
		return title;
	}
	
	
	private void setVideoIndicator(String videoIndicator) {
		this.videoIndicator = videoIndicator;
		raisePropertyChanged("VideoIndicator");
	}
	
	public String getVideoIndicator() {
		return videoIndicator;
	}
	
	public boolean getIconVisibility() {
		return iconVisibility;
	}
	
	private void setIconVisibility(boolean iconVisibility) {
		if (this.iconVisibility != iconVisibility) {
			this.iconVisibility = iconVisibility;
			raisePropertyChanged("IconVisibility");
		}
	}

	/**
	 * The open command is enabled exactly when the icon is visible.
	 */
	public boolean canOpenField(){
		return iconVisibility;
	}
	
	public void doOpenField() {
		if (actionItemField != null){
			if(actionItemField.isRunning()){
				actionItemField.cancel();
			}else{
				// selected is assigned only by the observable, so an item must have been pushed
				// before the icon is pressed for this call to have a type to report.
				eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamFieldClick(selected.getMulticamType(), true)));
				actionItemField.run();
			}
		}
	}
	
	@Override
	public void dispose(){
		if (!disposed){
			disposed = true;
			if (videoSubscription != null){
				videoSubscription.dispose();
				videoSubscription = null;
			}
		}
	}
}

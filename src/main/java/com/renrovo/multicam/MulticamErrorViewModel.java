/*
 * View model for the no-multicam state: the constructor runs the given action at once, then
 * exposes a localized caption looked up under a fixed vocabulary key and raises a property change
 * when it is set.
 */
package com.renrovo.multicam;

import android.content.Context;

import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.core.ActionItem;
import com.renrovo.vocabulary.interfaces.IVocabulary;

public class MulticamErrorViewModel extends ViewModel {
	
	private String multicamErrorCaption;
	
	public MulticamErrorViewModel(Context context, IVocabulary vocabulary, ActionItem actionItem){
		actionItem.run();
		setMulticamErrorCaption(vocabulary.getWord("diva_no_multicam"));
	}
	
	public String getMulticamErrorCaption() {
		return multicamErrorCaption;
	}

	private void setMulticamErrorCaption(String multicamErrorCaption) {
		if (this.multicamErrorCaption != multicamErrorCaption) {
			this.multicamErrorCaption = multicamErrorCaption;
			raisePropertyChanged("MulticamErrorCaption");
		}
	}
}

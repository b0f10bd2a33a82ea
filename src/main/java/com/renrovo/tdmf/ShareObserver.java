/*
 * Watches a stream of context names and, for each one, follows the data stream that the factory
 * gives for that context, keeping only Ready data. On the notification scheduler it passes the
 * first item of the message's "share" section to the menu handler, or Item.empty when that section
 * has no items. It then asks the activity to rebuild its options menu. dispose ends the whole
 * chain.
 */
package com.renrovo.tdmf;

import android.app.Activity;

import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;

import java.util.List;

public class ShareObserver implements IDisposable{
	private IDisposable subscription;
	
	public ShareObserver(IObservable<String> contexts, final ITDMFObservableFactory observables, IScheduler notificationScheduler,
						 final Activity activity, final IMenuItemHandler menuItemHandler) {
		subscription = Observables.from(contexts)
				.flatten(new Func<String, IObservable<TDMFData>>() {
					@Override
					public IObservable<TDMFData> invoke(String obj) {
						return observables.observableFor(obj);
					}})
				.where(new Func<TDMFData, Boolean>() {
					@Override
					public Boolean invoke(TDMFData obj) {
						return obj.getState() == TDMFData.State.Ready;
					}})
				.observeOn(notificationScheduler)
				.subscribe(Observers.fromAction(new Action<TDMFData>() {
					@Override
					public void invoke(TDMFData obj) {
						// Each Ready update replaces the handler's value, so the share target
						// follows the latest loaded message.
						List<Item> itemsShareSection = obj.getMessage().getSection("share").getItems();
						if(itemsShareSection.size()>0){
							menuItemHandler.setValue(itemsShareSection.get(0));
							activity.invalidateOptionsMenu();
						}
						else{
							menuItemHandler.setValue(Item.empty);
							activity.invalidateOptionsMenu();
						}

					}}));
	}
	
	@Override
	public void dispose() {
		subscription.dispose();
	}
}

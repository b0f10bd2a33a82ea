/*
 * Keeps the activity's options menu in step with the search item of whichever screen context is
 * current. Each string from the contexts stream is turned into that context's data stream through
 * the factory, only data in the Ready state passes, and delivery moves to the given scheduler. For
 * each delivery the shared SearchOverAllHandler learns the context, the menu item handler gets the
 * first item of the "search" section, and the menu is rebuilt. The one subscription made in the
 * constructor lasts until dispose is called.
 */
package com.renrovo.pocket.search;

import android.app.Activity;

import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;

import java.util.List;

public class SearchObserver implements IDisposable {

    private IDisposable subscription;
    /**
     * Written by the flatten step each time a new context arrives and read later by the
     * subscriber, so the handler is told the context whose data stream was last opened.
     */
    String cxt;


    public SearchObserver(IObservable<String> contexts, final ITDMFObservableFactory observables, IScheduler notificationScheduler, final Activity activity, final IMenuItemHandler menuItemHandler){
        subscription = Observables.from(contexts)
                .flatten(new Func<String, IObservable<TDMFData>>() {
                    @Override
                    public IObservable<TDMFData> invoke(String context) {
                        cxt = context;
                        return observables.observableFor(context);
                    }
                })
                .where(new Func<TDMFData, Boolean>() {
                    @Override
                    public Boolean invoke(TDMFData tdmfData) {
                        // Data in any state other than Ready is dropped here, so the menu is only
                        // updated once a message is available to read the "search" section from.
                        return tdmfData.getState() == TDMFData.State.Ready;
                    }
                })
                .observeOn(notificationScheduler)
                .subscribe(Observers.fromAction(new Action<TDMFData>() {
                    @Override
                    public void invoke(final TDMFData data) {
                        // Recording the context first lets isActiveSearch check it against the
                        // excluded contexts.
                        SearchOverAllHandler.getSearchInstance().setCurrentContext(cxt);
                        List<Item> items = data.getMessage().getSection("search").getItems();
                        // An empty search section still sets a value, Item.empty, in place of the
                        // previous context's item.
                        if (items.size() > 0)
                            menuItemHandler.setValue(items.get(0));
                        else
                            menuItemHandler.setValue(Item.empty);
                        // Asks the activity to rebuild its options menu from the value just set;
                        // because of observeOn this runs on notificationScheduler.
                        activity.invalidateOptionsMenu();
                    }
                }))

        ;

    }

    @Override
    public void dispose() {
        // Ends the flattened subscription, so no further menu updates happen for any context.
        subscription.dispose();
    }
}

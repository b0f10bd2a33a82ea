/*
 * Drives the loading, error and content visibility flags of a menu screen, and the action bar
 * title, from a stream of TDMF updates. Each context name emitted by contexts is mapped to an
 * observable from the factory, and the results are flattened into one stream. Every update,
 * delivered on the notification scheduler, recomputes the three flags, sets the title through the
 * handler, and raises change events for LoadingVisible, ErrorVisible and ContentVisible. The
 * subscription is made in the constructor and released in dispose.
 */
package com.renrovo.pocket.viewmodels;

import com.renrovo.pocket.interfaces.IPropertyHandler;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TDMFViewModel;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;

public class MenuViewModel extends TDMFViewModel {

    /**
     * Held so that dispose can stop further updates.
     */
    private final IDisposable subscription;

    private boolean loading = false;
    private boolean error = false;
    private boolean ready = false;

    public MenuViewModel( IProjectionMapFactory mapFactory,  IObservable<TDMFData> messages, ITDMFItemExecutor itemExecutor, INavigationManager navigationManager, IIncrementalDataProvider incrementalDataProvider, String context, IObservable<String> contexts, final ITDMFObservableFactory observables, IScheduler notificationScheduler, final IPropertyHandler actionBarTitleHandler) {
        super(mapFactory, messages, itemExecutor, navigationManager, incrementalDataProvider, context);
        this.subscription = Observables
                .from(contexts)
                .flatten(new Func<String, IObservable<TDMFData>>() {
                    @Override
                    public IObservable<TDMFData> invoke(String context) {
                        return observables.observableFor(context);
                    }
                })
                .observeOn(notificationScheduler)
                .subscribe(Observers.fromAction(new Action<TDMFData>() {
                    @Override
                    public void invoke(TDMFData tdmfData) {
                        // All three flags are recomputed on every update. Loading, Failed, and
                        // Ready or NoMoreData each set one flag, and any other state leaves all
                        // three false.
                        loading = tdmfData.getState() == TDMFData.State.Loading;
                        error = tdmfData.getState() == TDMFData.State.Failed;


                        ready =  tdmfData.getState() == TDMFData.State.Ready ||
                                 tdmfData.getState() == TDMFData.State.NoMoreData;


                        // A Ready or NoMoreData update whose config and content sections both have
                        // zero items is shown as an error; for example, Ready with 0 and 0 gives
                        // ready false and error true.
                        if(isContentEmpty(tdmfData)){
                            ready = false;
                            error = true;
                        }

                        // The title is set on every update and becomes "" when the content section
                        // or its Title is missing, so an earlier title is cleared.
                        String title = getTitleForCorrectTDMF(tdmfData);
                        actionBarTitleHandler.setValue(title);

                        // Events are raised only after all three flags hold their final values for
                        // this update.
                        raisePropertyChanged("LoadingVisible");
                        raisePropertyChanged("ErrorVisible");
                        raisePropertyChanged("ContentVisible");
                    }
                }));
    }

    private String getTitleForCorrectTDMF(TDMFData tdmfData) {
        String title = "";
        if (tdmfData.getMessage().getSection("content") != null && isValidTitle(tdmfData.getMessage().getSection("content").Title)){
            title = tdmfData.getMessage().getSection("content").Title;
        }
        return title;
    }

    private boolean isValidTitle(String content) {
        return  content != null && content.length() != 0 && !content.equalsIgnoreCase("");
    }

    /**
     * The && short-circuits, so the sections are read only in Ready or NoMoreData states. In those
     * states both "config" and "content" must be present, or getItems() throws
     * NullPointerException.
     */
    private boolean isContentEmpty(TDMFData tdmfData){
        return (tdmfData.getState() == TDMFData.State.Ready || tdmfData.getState() == TDMFData.State.NoMoreData) &&  tdmfData.getMessage().getSection("config").getItems().size() == 0  && tdmfData.getMessage().getSection("content").getItems().size() == 0;
    }

    public boolean isLoadingVisible() {
        return loading;
    }

    public boolean isErrorVisible() {
        return error;
    }

    public boolean isContentVisible() {
        return ready;
    }


    /**
     * The base is disposed first; disposing the subscription then stops updates that would touch
     * the flags and the title handler.
     */
    @Override
    public void dispose() {
        super.dispose();
        subscription.dispose();
    }
}

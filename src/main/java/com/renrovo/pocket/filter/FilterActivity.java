/*
 * Shows the filter screen as an activity. It binds the "Filter" view model to the dialog_filter
 * layout, takes the first data item of the current navigation context and publishes it again under
 * the filter context. When that data sequence completes, the activity finishes itself. The view
 * model and the subscription are released in onDestroy.
 */
package com.renrovo.pocket.filter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.commons.reactive.VoidAction;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.IViewModelFactory;

public class FilterActivity extends Activity {
    private IServiceLocator        serviceLocator;
    private IViewBinder            viewBinder;
    private IViewModelFactory      viewModelFactory;
    private View                   rootView;
    private ITDMFPublisher         tdmfPublisher;
    private ITDMFObservableFactory tdmfObservableFactory;
    private IDisposable            subscription;
    private ViewModel              viewModel;
    private INavigationManager     navigationManager;

    /**
     * Services are looked up in the constructor, so App.getInstance must be ready before Android
     * creates this activity.
     */
    public FilterActivity() {
        serviceLocator          = App.getInstance();
        viewBinder              = serviceLocator.getService(IViewBinder.class);
        viewModelFactory        = serviceLocator.getService(IViewModelFactory.class);
        tdmfPublisher           = serviceLocator.getService(ITDMFPublisher.class);
        tdmfObservableFactory   = serviceLocator.getService(ITDMFObservableFactory.class);
        navigationManager       = serviceLocator.getService(INavigationManager.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast to ViewModel is what lets onDestroy call dispose.
        viewModel = (ViewModel)viewModelFactory.viewModelFor(FilterConstants.CONTEXT);
        rootView  = viewBinder.inflate(this, viewModel, R.layout.dialog_filter, null);

        // Because of take(1), only one item is published; later updates of the current context are
        // ignored.
        subscription = Observables
            .from(tdmfObservableFactory.observableFor(navigationManager.getCurrentContext()))
            .take(1)
            .subscribe(Observers.fromActions(
                new Action<TDMFData>() {
                    @Override
                    public void invoke(TDMFData t) {
                        tdmfPublisher.publishTDMF(FilterConstants.CONTEXT, t);
                    }
                },
                new VoidAction() {
                    @Override
                    public void invoke() {
                        // Runs when the sequence completes and closes the activity.
                        finish();
                    }
                }
        ));

        setContentView(rootView);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The null checks cover a destroy that happens before onCreate has set these fields.
        if (viewModel != null) {
            viewModel.dispose();
        }

        if (subscription != null) {
            subscription.dispose();
        }
    }
}

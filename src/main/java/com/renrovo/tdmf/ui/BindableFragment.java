/*
 * Fragment whose view is inflated by an IViewBinder from a layout id in its arguments and bound to
 * a view model handed over through bindWith. Callers must set the binder, and should bind the
 * model, before onCreateView. The inflated view is cached and returned on later calls instead of
 * being rebuilt. bindWith also emits true on the shared subject obtained from the App
 * bootstrapper, and onDestroy disposes the model if it is IDisposable.
 */
package com.renrovo.tdmf.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.pocket.App;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.tdmf.interfaces.IBindableFragment;

public class BindableFragment extends Fragment implements IBindableFragment, ILoggable {

    private View boundView;
    private IViewBinder viewBinder;
    private ILogger logger = NullLogger.instance;
    private Object viewModel;
    private String location;
    /**
     * Read from the App singleton at construction, so App must be initialised before any instance
     * is created.
     */
    private ISubject<Boolean> viewDraedState = App.getInstance().getBootstrapper().getViewDraedState();

    public BindableFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (boundView == null && viewBinder != null) {
            Bundle args = getArguments();
            // Without arguments no view is produced and boundView stays null, so a later call
            // tries again.
            if (args == null) return null;
            int viewId = args.getInt("viewId");
            location = args.getString("location");
            logger.debug("Binding to view with id " + viewId);
            logger.debug("Binding to location" + location);
            boundView = viewBinder.inflate(getActivity(), viewModel, viewId, null);
        }
        return boundView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.viewModel instanceof IDisposable)
            ((IDisposable)this.viewModel).dispose();
    }

    public void setViewBinder(IViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public void bindWith(Object type) {
        viewModel = type;
        viewDraedState.onNext(true);
    }

    @Override
    public void setLogger(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    public String getLocation() {
        return location;
    }
}

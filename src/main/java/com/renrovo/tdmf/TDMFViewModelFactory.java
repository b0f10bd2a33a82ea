/*
 * Creates TDMFViewModel instances for a context. Each one is wired to the shared projection map
 * factory, item executor, incremental data provider and navigation manager, and to an observable
 * the observable factory gives for that context. viewModelFor also hands the factory's logger to
 * the new view model and remembers it as the latest one. The navigation manager defaults to a null
 * implementation, and each view model captures the manager current at creation, so
 * setNavigationManager must come first to take effect.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.tracking.ITrackingProvider;

public class TDMFViewModelFactory implements IViewModelFactory, ILoggable {

    protected IProjectionMapFactory mapFactory;
    protected ITDMFObservableFactory observableFactory;
    protected ITDMFItemExecutor itemExecutor;
    protected INavigationManager navigationManager;

    protected ILogger logger;
    private IIncrementalDataProvider incrementalDataProvider;

    public TDMFViewModelFactory(IProjectionMapFactory mapFactory,
                                ITDMFItemExecutor itemExecutor,
                                ITDMFObservableFactory observableFactory,
                                IIncrementalDataProvider incrementalDataProvider) {
        this.incrementalDataProvider = incrementalDataProvider;
        this.mapFactory = mapFactory;
        this.itemExecutor = itemExecutor;
        this.observableFactory = observableFactory;
        this.navigationManager = NullNavigationManager.instance;
        this.logger = NullLogger.instance;
    }

    public void setNavigationManager(INavigationManager navigationManager) {
        this.navigationManager = navigationManager;
    }

    @Override
    public Object viewModelFor(String context) {
        logger.debug("Requested view model for context " + context);
        // Overwrites the previously remembered view model on each call; getViewModel returns only
        // the most recent one.
        viewModel = createViewModelForContext(context);
        viewModel.setLogger(logger);
        return viewModel;
    }

    protected ViewModel createViewModelForContext(String context) {
        return new TDMFViewModel(mapFactory, 
        		observableFactory.observableFor(context), 
        		itemExecutor, navigationManager, incrementalDataProvider, context);
    }

    /**
     * Same wiring as createViewModelForContext, plus a platform name and a tracking provider for
     * the tracker variant.
     */
    protected ViewModel createTrackerViewModelFor(String context, String platform, ITrackingProvider trackingProvider) {
        return new TDMFTrackerViewModel(mapFactory,
                observableFactory.observableFor(context),
                itemExecutor, navigationManager, incrementalDataProvider, context, platform, trackingProvider);
    }

    @Override
    public void setLogger(ILogger logger) {
        // Stores a logger derived for this factory rather than the one passed in.
        this.logger = logger.getLogger(this);
    }

    private ViewModel viewModel;

    public ViewModel getViewModel() {
        return viewModel;
    }
}

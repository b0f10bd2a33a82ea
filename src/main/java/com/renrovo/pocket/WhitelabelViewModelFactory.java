/*
 * Chooses the ViewModel for a navigation context name and defers to the superclass for names it
 * does not handle. Each view model gets the shared map factory, item executor, navigation manager
 * and incremental data provider, plus the collaborators this class stores. Each one also gets a
 * fresh observable from observableFactory for its own context. A context gets a
 * CustomProjectableViewModel only when the custom section projection is a GenericSectionProjection
 * whose map lists that name.
 */
package com.renrovo.pocket;

import android.app.FragmentManager;

import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.filter.FilterViewModel;
import com.renrovo.pocket.interfaces.IPropertyHandler;
import com.renrovo.pocket.projections.GenericSectionProjection;
import com.renrovo.pocket.search.SearchViewModel;
import com.renrovo.pocket.video_releated.ReleatedVideoViewModel;
import com.renrovo.pocket.viewmodels.CustomProjectableViewModel;
import com.renrovo.pocket.viewmodels.MenuViewModel;
import com.renrovo.pocket.viewmodels.ProjectableViewModel;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.IScheduler;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFViewModelFactory;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.Map;

public class WhitelabelViewModelFactory extends TDMFViewModelFactory {
	private ITDMFObservableFactory observableFactory;
	private IIncrementalDataProvider incrementalDataProvider;
	private IObservable<String> contexts;
	private IScheduler notificationScheduler;
	private IContextResolver contextResolver;
	private FragmentManager fragmentManager;
	private ITDMFProjection<Section> homeSectionProjection;
	private IPropertyHandler actionBarTitleHandler;
	private ITDMFProjection<Section> customSectionProjection;

	public WhitelabelViewModelFactory(IProjectionMapFactory mapFactory,
			ITDMFItemExecutor itemExecutor,
			ITDMFObservableFactory observableFactory,
			IIncrementalDataProvider incrementalDataProvider,
			IObservable<String> contexts, IScheduler notificationScheduler, IContextResolver contextResolver, FragmentManager fragmentManager,
			ITDMFProjection<Section> homeSectionProjection,
			IPropertyHandler actionBarTitleHandler,
			ITDMFProjection<Section> customSectionProjection
			) {
		
		// These are stored again here for createViewModelForContext, while mapFactory,
		// itemExecutor and navigationManager are used from the superclass.
		super(mapFactory, itemExecutor, observableFactory,incrementalDataProvider);
		this.observableFactory = observableFactory;
		this.incrementalDataProvider = incrementalDataProvider;
		this.contexts = contexts;
		this.notificationScheduler = notificationScheduler;
		this.contextResolver=contextResolver;
		this.fragmentManager=fragmentManager;
		this.homeSectionProjection = homeSectionProjection;
		this.actionBarTitleHandler = actionBarTitleHandler;
		this.customSectionProjection = customSectionProjection;
	}
	
	@Override
	protected ViewModel createViewModelForContext(String context) {
		// Tests run top to bottom and the first match wins: Menu, Filter and Home are
		// case-sensitive, and the Search pair and ReleatedVideo are not. Home is checked before
		// custom projections, so a Home key in the custom map still yields a ProjectableViewModel.
		// Search and SearchResult share SearchViewModel, and Filter, Search and ReleatedVideo also
		// get the context resolver and fragment manager.
		return context.equals("Menu") ? new MenuViewModel(mapFactory, observableFactory.observableFor(context), itemExecutor, navigationManager, incrementalDataProvider, context, contexts, observableFactory, notificationScheduler,actionBarTitleHandler) :
			context.equals("Filter") ? new FilterViewModel(mapFactory, observableFactory.observableFor(context), itemExecutor, navigationManager, incrementalDataProvider, context,contextResolver,fragmentManager) :
			context.equalsIgnoreCase("Search") || context.equalsIgnoreCase("SearchResult") ? new SearchViewModel(mapFactory, observableFactory.observableFor(context), itemExecutor, navigationManager, incrementalDataProvider, context,contextResolver,fragmentManager) :
			context.equalsIgnoreCase("ReleatedVideo") ? new ReleatedVideoViewModel(mapFactory, observableFactory.observableFor(context), itemExecutor, navigationManager, incrementalDataProvider, context,contextResolver,fragmentManager) :
			context.equals("Home") ? new ProjectableViewModel(mapFactory, observableFactory.observableFor(context), itemExecutor, navigationManager, incrementalDataProvider, context, homeSectionProjection):
			isCustomProjection(context)  ? new CustomProjectableViewModel(mapFactory, observableFactory.observableFor(context), itemExecutor, navigationManager, incrementalDataProvider, context, customSectionProjection):
			super.createViewModelForContext(context);
	}

	/**
	 * Returns false when customSectionProjection is null or of another type; otherwise the check
	 * is an exact, case-sensitive key match, e.g. "Highlights" qualifies only if the map has that
	 * key.
	 */
	private boolean isCustomProjection(String context) {
		if(customSectionProjection instanceof GenericSectionProjection ){
			final GenericSectionProjection customSectpro = (GenericSectionProjection) customSectionProjection;
			Map<String, String> map = customSectpro.getCustomprojections();
			if(map.containsKey(context))
				return true;
		}
		return false;
	}

}

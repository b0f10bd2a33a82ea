/*
 * Extends the TDMF view model so that, after the base class handles each message, every section it
 * holds is passed through a section projection and the results are merged into one list exposed as
 * ProjectedItems. The list is emptied and rebuilt on each message, and a property change tells
 * bound views to reread it.
 */
package com.renrovo.pocket.viewmodels;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TDMFViewModel;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.ArrayList;
import java.util.List;

public class ProjectableViewModel extends TDMFViewModel {

	private ITDMFProjection<Section> sectionProjection;
	private List<Object> projectedItems;
	
	public ProjectableViewModel(IProjectionMapFactory mapFactory, IObservable<TDMFData> messages, ITDMFItemExecutor itemExecutor, INavigationManager navigationManager, IIncrementalDataProvider incrementalDataProvider, 
			String context, ITDMFProjection<Section> sectionProjection) {
		super(mapFactory, messages, itemExecutor, navigationManager, incrementalDataProvider, context);
		this.sectionProjection = sectionProjection;
		this.projectedItems = new ArrayList<>();
	}
	
	@Override
	protected void processTDMF(TDMFData message) {
		// The base call runs first because the section names are read from getSections()
		// afterwards.
		super.processTDMF(message);
		if ( this.projectedItems != null ) {
			this.projectedItems.clear();
		}
		// With no projection, the list stays empty and no ProjectedItems change is raised.
		if ( this.sectionProjection != null ) {
			for(String sectionName : this.getSections().keySet()) {
				project(message, sectionName);
			}
			raisePropertyChanged("ProjectedItems");
		}
	}

	/**
	 * The projection gets only the section. A List result is added element by element, a Section
	 * is wrapped in a ViewModelWrapper with this as parent, any other object is added as is, and
	 * null is dropped.
	 */
	private void project(TDMFData message, String sectionName) {
		Object projected = this.sectionProjection.project(message.getMessage().getSection(sectionName));
		if ( projected != null ) {
			if ( projected instanceof List<?> ) {
				this.projectedItems.addAll((List<?>)projected);
			} else if ( projected instanceof Section ) {
				this.projectedItems.add(new ViewModelWrapper(projected, this));
			} else {
				this.projectedItems.add(projected);
			}
		}
	}

	/**
	 * Returns the live list, which each message clears and refills in place.
	 */
	public List<Object> getProjectedItems(){
		return this.projectedItems;
	}
}

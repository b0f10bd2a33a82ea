/*
 * Creates fragments for a named context. It looks up the context's view id, stores it, plus an
 * optional location, in the fragment's argument bundle, and passes the factory's logger and view
 * binder on to fragments that accept them. Subclasses can override createFragmentForContext to
 * return other fragment types; the default is BindableFragment.
 */
package com.renrovo.tdmf;

import android.app.Fragment;
import android.os.Bundle;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.tdmf.interfaces.IFragmentFactory;
import com.renrovo.tdmf.ui.BindableFragment;

import java.util.Map;

public class FragmentFactory implements IFragmentFactory, ILoggable { 
    private IViewBinder viewBinder;
	private Map<String, Integer> fragmentToViewMappings;
    
    public FragmentFactory(Map<String, Integer> fragmentToViewMappings, IViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        this.fragmentToViewMappings = fragmentToViewMappings;
		// Starting with NullLogger lets fragmentFor log before setLogger has been called.
		logger = NullLogger.instance;
    }

    public Fragment fragmentFor(String context) {
        return this.fragmentFor(context, null);
    }

    public Fragment fragmentFor(String context, String location) {
    	
        // An unmapped context returns null instead of throwing, so callers must handle a missing
        // fragment.
        if (!fragmentToViewMappings.containsKey(context))
        {
        	logger.error("No view found for context " + context);
        	return null;
        }
        
        Fragment fragment = createFragmentForContext(context);
		
		if (fragment instanceof ILoggable) {
        	((ILoggable)fragment).setLogger(logger);
		}
        
        Bundle bundle = new Bundle();
        // The mapped Integer is unboxed here, so a context mapped to null would throw.
        bundle.putInt("viewId", fragmentToViewMappings.get(context));
        if (location != null)
        	bundle.putString("location", location);
        
        fragment.setArguments(bundle);
        
        if (fragment instanceof BindableFragment) {
            ((BindableFragment)fragment).setViewBinder(viewBinder);
        }
        
        return fragment;
    }

	protected Fragment createFragmentForContext(String context) {
		return new BindableFragment();
	}

	@Override
	public void setLogger(ILogger logger) {
		// Stores a logger derived from the given one for this instance. That derived logger is
		// also what new ILoggable fragments receive.
		this.logger = logger.getLogger(this);
	}
	
	protected ILogger logger;
}

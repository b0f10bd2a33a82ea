/*
 * Pairs a projected object with the view model that produced it, so a bound item can reach its
 * parent; both references are fixed at construction.
 */
package com.renrovo.pocket.viewmodels;

import com.renrovo.commons.interactive.ViewModel;

public class ViewModelWrapper {
	private final Object source;
	private final ViewModel parent;
	
	public ViewModelWrapper(Object source, ViewModel parent) {
		this.source = source;
		this.parent = parent;
	}

	public Object getSource() {
		return source;
	}

	public ViewModel getParent() {
		return parent;
	}
}

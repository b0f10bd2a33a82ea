/*
 * Declares a view that exposes a readable and writable view binder.
 */
package com.renrovo.commons.binding.interfaces;

public interface IBindableView {
	
	IViewBinder getViewBinder();

	void setViewBinder(IViewBinder value);
	
}

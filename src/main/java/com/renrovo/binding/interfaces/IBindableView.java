/*
 * Lets a view expose and replace the view binder attached to it.
 */
package com.renrovo.binding.interfaces;

public interface IBindableView {
	public IViewBinder getViewBinder();
	public void setViewBinder(IViewBinder binder);
}

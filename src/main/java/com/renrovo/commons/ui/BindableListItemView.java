/*
 * Inflates a template once, bound to a first view model, and later rebinds the same views to other
 * data instead of inflating again.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.renrovo.commons.binding.interfaces.IBindingAssociation;
import com.renrovo.commons.binding.interfaces.IViewBinder;

/**
 * Holds a template inflated and bound to an item; bindTo binds it to another item.
 */
public class BindableListItemView extends FrameLayout implements IBindableObject {

	private final IViewBinder viewBinder;

	public BindableListItemView(Context context, IViewBinder viewBinder, int template, Object viewModel) {
		super(context);
		this.viewBinder = viewBinder;
		viewBinder.inflate(context, viewModel, template, this);
	}

	@Override
	public void bindTo(Object data) {
		// Sets the new data context on each binding of this view and its children; the bindings
		// themselves stay as the inflation made them.
		for (IBindingAssociation association : viewBinder.getBindingsForViewAndChildren(this)) {
			association.setDataContext(data);
		}
	}

	@Override
	public void unbind() {
		viewBinder.clearBindingForViewAndChildren(this);
	}
}

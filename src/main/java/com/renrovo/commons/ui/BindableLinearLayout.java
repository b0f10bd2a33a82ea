/*
 * Passes bindTo and unbind from the layout to every bindable view found beneath it, collected
 * again on each call so that views added since are included.
 */
package com.renrovo.commons.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * LinearLayout whose bindable descendants (IBindableObject) follow it: bindTo and unbind are passed on to them.
 */
public class BindableLinearLayout extends LinearLayout implements IBindableObject {

	public BindableLinearLayout(Context context) {
		super(context);
	}

	@Override
	public void bindTo(Object data) {
		for (IBindableObject child : bindableDescendants(this)) {
			child.bindTo(data);
		}
	}

	@Override
	public void unbind() {
		for (IBindableObject child : bindableDescendants(this)) {
			child.unbind();
		}
	}

	/**
	 * Walks depth first in child order; the search stops at a bindable view, which handles its own
	 * children, and continues only through plain view groups.
	 */
	private static List<IBindableObject> bindableDescendants(ViewGroup group) {
		List<IBindableObject> result = new ArrayList<IBindableObject>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof IBindableObject) {
				result.add((IBindableObject) child);
			} else if (child instanceof ViewGroup) {
				result.addAll(bindableDescendants((ViewGroup) child));
			}
		}
		return result;
	}
}

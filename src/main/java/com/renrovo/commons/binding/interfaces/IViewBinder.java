/*
 * Declares the binding entry points for Android views: inflating a layout bound to a view model,
 * registering view resolvers, and clearing or listing the bindings of a view and its descendants,
 * together with converter and resource registries.
 */
package com.renrovo.commons.binding.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renrovo.commons.binding.converters.IValueConverterRegistry;
import com.renrovo.commons.interactive.IViewResolver;

import java.util.List;

public interface IViewBinder extends IValueConverterRegistry, IResourceRegistry, IResourceProvider {

	View inflate(Context context, Object viewModel, int layout, ViewGroup root);

	void registerViewResolver(IViewResolver resolver);

	void clearBindingForViewAndChildren(View view);

	List<IBindingAssociation> getBindingsForViewAndChildren(View view);
}

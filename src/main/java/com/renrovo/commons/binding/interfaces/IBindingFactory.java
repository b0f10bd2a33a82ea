/*
 * Declares creating a binding on a view model from a path, given as one string or as a list.
 */
package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.common.ILoggable;

import java.util.List;

public interface IBindingFactory extends ILoggable {
	IBinding create(Object viewModel, String path, boolean omitStartLevel);

	IBinding create(Object viewModel, List<String> path, boolean paramName);
}

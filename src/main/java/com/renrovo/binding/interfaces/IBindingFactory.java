/*
 * Creates a binding on a source from a path, given either whole or already split into segments.
 */
package com.renrovo.binding.interfaces;

import com.renrovo.common.ILoggable;

import java.util.List;

public interface IBindingFactory extends ILoggable {

	public IBinding create(Object source, String path, boolean loggable);
	public IBinding create(Object source, List<String> split, boolean loggable);
}

/*
 * Declares a lookup that returns a value converter for a name.
 */
package com.renrovo.commons.binding.converters;

public interface IValueConverterProvider {
	
	public IValueConverter find(String name);
	
}

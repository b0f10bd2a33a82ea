/*
 * Declares how a value converter is registered under a name.
 */
package com.renrovo.commons.binding.converters;

public interface IValueConverterRegistry {
	
	public void registerConverter(String name, IValueConverter converter);
	
}

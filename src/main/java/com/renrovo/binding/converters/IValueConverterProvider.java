/*
 * Looks up a value converter by its string key.
 */
package com.renrovo.binding.converters;

public interface IValueConverterProvider {
	public IValueConverter find(String key);
}

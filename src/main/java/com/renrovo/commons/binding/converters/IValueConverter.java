/*
 * Declares a two-way conversion of a value to a target type, given a parameter and a locale.
 */
package com.renrovo.commons.binding.converters;

import java.util.Locale;

public interface IValueConverter {
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture);
	
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture);	
}

/*
 * Converts a value to a requested type and back, given an optional parameter and a locale.
 */
package com.renrovo.binding.converters;

import java.util.Locale;

public interface IValueConverter {
	public Object convert(Object value, Class<?> type, Object parameter, Locale locale);
	public Object convertBack(Object value, Class<?> type, Object parameter, Locale locale);
}

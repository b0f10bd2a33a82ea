/*
 * Converts a TDMFMessage into a list of the items in the section named by the parameter's string
 * form; the reverse conversion returns null.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.binding.converters.IValueConverter;

import java.util.Arrays;
import java.util.Locale;

public class ItemsConverter implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType,
			Object parameter, Locale culture) {
		return Arrays.asList(((TDMFMessage)value).getSection(parameter.toString()).Items);
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType,
			Object parameter, Locale culture) {
		return null;
	}
}

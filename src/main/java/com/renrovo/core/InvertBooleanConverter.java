/*
 * One-way converter that maps a value to the integer 0 or 8; convertBack always yields
 * IBinding.noValue.
 */
package com.renrovo.core;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;

import java.util.Locale;

public class InvertBooleanConverter implements IValueConverter {

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		// false gives 0 and true gives 8; for other values, null gives 0 and anything non-null
		// gives 8.
		return value instanceof Boolean 
				? !((boolean)value) ? 0 : 8
				: value != null ? 8 : 0;
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return IBinding.noValue;		
	}

}

/*
 * One-way converter that passes the bound String to Utils.padLeft2 and returns the result;
 * convertBack returns null.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.utils.Utils;

import java.util.Locale;

public class ToIndentTextView implements IValueConverter {

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return Utils.padLeft2((String)value);
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return null;
	}
}

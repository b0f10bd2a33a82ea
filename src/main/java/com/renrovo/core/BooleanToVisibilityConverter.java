/*
 * Maps a bound value to an Android visibility constant, and convertBack returns the binding's
 * noValue marker, so nothing flows back to the source.
 */
package com.renrovo.core;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;

import java.util.Locale;

public class BooleanToVisibilityConverter implements IValueConverter
{
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter,
			Locale culture)
	{
		if (value instanceof Boolean)
		{
			// Boolean false gives GONE and true gives VISIBLE; for any other type, presence alone
			// decides, e.g. an empty string still gives VISIBLE.
			return (Boolean) value == false ? View.GONE : View.VISIBLE;
		}
		else
			return value != null ? View.VISIBLE : View.GONE;
	}
	
	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		return IBinding.noValue;
	}
}

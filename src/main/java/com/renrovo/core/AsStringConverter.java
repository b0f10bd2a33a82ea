/*
 * One-way binding converter that turns a value into display text. An Integer is read as a string
 * resource id through the injected context, a String passes through, null becomes "", and anything
 * else uses toString.
 */
package com.renrovo.core;

import android.content.Context;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.ioc.IInjector;

import java.util.Locale;

public class AsStringConverter implements IValueConverter {
	@IInjector.Inject
	private Context context;
			
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		if (value == null)
			return "";
		else if (value instanceof String)
			return (String)value;
		else if (value instanceof Integer)
			return context.getResources().getString((Integer)value);
		else
			return value.toString();
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		return null;
	}
}

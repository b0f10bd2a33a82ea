package com.renrovo.commons.interactive;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;

import java.util.Locale;

public class BooleanToVisibilityConverter implements IValueConverter {

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter,
			Locale culture) {
		
		// Boolean to Visibility
		if (value instanceof Boolean) {
			// is there a valid inversion parameter 
			if (parameter != null && parameter instanceof String && ((String)parameter).trim().equalsIgnoreCase("invert")) {
				return (((Boolean)value) ? View.GONE : View.VISIBLE); 
			}
			
			// no inversion: visible when true
			return (!((Boolean)value) ? View.GONE : View.VISIBLE); 
		}
		return (value != null ? View.VISIBLE : View.GONE);
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType,
			Object parameter, Locale culture) {
		
		return IBinding.noValue; // TODO: do we have to support convert back?
	}
}

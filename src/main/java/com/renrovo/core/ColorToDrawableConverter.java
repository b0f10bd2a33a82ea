package com.renrovo.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.util.DivaUtil;

import java.util.Locale;

/**
 * Turns a settings colour ("0xRRGGBB" or "0xAARRGGBB", as the ColorsViewModel gives them) into a drawable of that
 * colour, for the Background (or Selector) of a view
 */
public class ColorToDrawableConverter implements IValueConverter {

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return value instanceof String
				? new ColorDrawable(Color.parseColor(DivaUtil.transformIntoAndroidColor((String) value)))
				: null;
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return IBinding.noValue;
	}

}

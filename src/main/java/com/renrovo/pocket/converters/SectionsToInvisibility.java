/*
 * Hides a view when the bound Section holds at least one item. It shows the view otherwise,
 * including for non-Section values and empty sections. It returns the opposite of
 * SectionsToVisibility for the same value, and conversion back reports no value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Section;

import java.util.Locale;

public class SectionsToInvisibility implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		if (value instanceof Section) {
			Section section = (Section) value;
			if(section != null && section.Items.length > 0){
				return View.GONE;
			}
		}
		return View.VISIBLE;
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		return IBinding.noValue;
	}

}

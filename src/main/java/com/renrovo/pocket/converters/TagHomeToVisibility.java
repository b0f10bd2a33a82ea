/*
 * Shows a view when the bound value carries the key named by the parameter. For an Item this means
 * having that tag; for a ProjectableViewModel it means a sections map containing the parameter as
 * a key. Every other case, including a null or empty map, yields View.GONE. Conversion back
 * reports no value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.pocket.viewmodels.ProjectableViewModel;
import com.renrovo.tdmf.Item;

import java.util.Locale;
import java.util.Map;

public class TagHomeToVisibility implements IValueConverter {
	public TagHomeToVisibility() {
	}

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		if (value instanceof Item) {
			Item item = (Item) value;

			if(item.hasTag((String) parameter)) {
				return View.VISIBLE;
			}
		} else if(value instanceof ProjectableViewModel){
			ProjectableViewModel model = (ProjectableViewModel) value;

			final Map<String, Object> sections = model.getSections();
			// The null and empty checks come first, so containsKey is only asked of a non-empty
			// map.
			if(sections != null && sections.size()>0 && sections.containsKey(parameter))
				return View.VISIBLE;
		}

		return View.GONE;
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		return IBinding.noValue;
	}
}

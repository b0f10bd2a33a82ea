/*
 * Shows a view when the bound Item carries the tag named by the parameter, and otherwise leaves it
 * INVISIBLE so it keeps its space. For a value that is not an Item, the parameter "navigation" in
 * any letter case still shows the view. Conversion back reports no value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class TagToVisibility implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		// For an Item, the "navigation" parameter gets no special handling and only the tag check
		// decides.
		if (value instanceof Item) {
			Item item = (Item) value;
			boolean hide = item.hasTag((String) parameter);
			if (hide)
				return View.VISIBLE;
		} else if(isNavigation((String) parameter))
			return View.VISIBLE;
		return View.INVISIBLE;
	}
	
	private boolean isNavigation(String inputParameter){
		return inputParameter.equalsIgnoreCase("navigation");
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		return IBinding.noValue;
	}
}

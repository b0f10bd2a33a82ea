/*
 * Shows a view only when the bound Category has an ID that is not null and not blank after
 * trimming. Any other value gives View.GONE. The parameter is not used, and conversion back
 * reports no value.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Category;

import java.util.Locale;

public class TagToVisibilityId implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		if (value instanceof Category) {
			Category category = (Category)value;
			
			if (category.ID != null && category.ID.trim().length()>0)
				return android.view.View.VISIBLE;
		}
        return android.view.View.GONE;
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

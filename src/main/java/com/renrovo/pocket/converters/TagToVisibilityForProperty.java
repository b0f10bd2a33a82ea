/*
 * Shows a view when a field of the bound Item or Category, named by the binding parameter, holds a
 * non-empty String. The field is looked up by reflection among those declared directly on the
 * value's runtime class, so inherited fields are not found. A missing or inaccessible field, a
 * non-String or empty value, or any other value type gives View.GONE. Conversion back reports no
 * value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Item;

import java.lang.reflect.Field;
import java.util.Locale;

public class TagToVisibilityForProperty implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		int visibility = View.GONE;
		if (value instanceof Item) {
			Item item = (Item) value;
			Field field = null;
			Object imageURLField = null;
			try {
				// "" + parameter turns the parameter into a field name, so a null parameter looks
				// up a field called "null". A parameter of "Title" reads a Title field only if the
				// runtime class itself declares it and it is accessible.
				field = item.getClass().getDeclaredField("" + parameter);
				imageURLField = field.get(item);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				return View.GONE;
			}
			// The instanceof test already rules out null, and an empty string leaves the view
			// GONE.
			if (imageURLField instanceof String && imageURLField != null && !((String)imageURLField).isEmpty()) {
				visibility = View.VISIBLE;
			}
		} else if (value instanceof Category) {
			Category item = (Category) value;
			Field field = null;
			Object imageURLField = null;
			try {
				// Same lookup as for Item, applied to the fields declared on the Category's own
				// class.
				field = item.getClass().getDeclaredField("" + parameter);
				imageURLField = field.get(item);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				return View.GONE;
			}
			if (imageURLField instanceof String && imageURLField != null && !((String)imageURLField).isEmpty()) {
				visibility = View.VISIBLE;
			}

		}

		return visibility;
	}

	private boolean isNavigation(String inputParameter) {
		return inputParameter.equalsIgnoreCase("navigation");
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return IBinding.noValue;
	}
}

/*
 * One-way binding converter that turns an Item into an image URL.
 */
package com.renrovo.tdmf;

import com.renrovo.commons.binding.converters.IValueConverter;

import java.util.Locale;

public class ImageConverter implements IValueConverter {
	
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		Item item = (Item) value; 
		// The parameter must hold two parts split by "/": "logo/large" calls
		// imageFor("logo","large"). A parameter with no slash throws
		// ArrayIndexOutOfBoundsException.
		String[] image = parameter.toString().split("/");
		return item.imageFor(image[0], image[1]).Url;
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return null;
	}
}

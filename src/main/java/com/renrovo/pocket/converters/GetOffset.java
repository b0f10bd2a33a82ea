/*
 * Produces the offset text for an item's TimeDuration extension by wrapping it in a
 * TimeDurationWithOffset. Non-items, items without extensions and items lacking that key give
 * null.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.extensions.TimeDuration;
import com.renrovo.pocket.extensions.TimeDurationWithOffset;
import com.renrovo.tdmf.Item;

import java.util.Locale;
import java.util.Map;

public class GetOffset implements IValueConverter{	

	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
		if (value instanceof Item) { 
			Item pItem = (Item) value; 
			if (pItem.Extensions != null && hasExtension(pItem.Extensions, "TimeDuration")) {
				// The stored value must be a TimeDuration or the cast throws. A fresh wrapper is
				// built on every conversion.
				TimeDuration duration = (TimeDuration) (pItem.Extensions.get("TimeDuration"));
				TimeDurationWithOffset timeDurationWithOffset = new TimeDurationWithOffset(duration);
				return timeDurationWithOffset.getOffsetText();
			}
		} 
		return null;
	}
	
	private boolean hasExtension(Map extensions, String extensionName) {
		return extensions.containsKey(extensionName);		
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture) {
		return null;
	}
	

	
}

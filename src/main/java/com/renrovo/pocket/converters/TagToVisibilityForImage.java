/*
 * Shows a view only when the bound Item has an image whose trimmed name equals the String
 * parameter, ignoring case. A null or empty image array, a non-String parameter or a non-Item
 * value gives View.GONE. Conversion back reports no value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class TagToVisibilityForImage implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture)
	{
		if (value instanceof Item) {
			Item item = (Item) value;
			if(item.Images != null && item.Images.length>0){
				if(parameter instanceof String){
					for(int i=0; i<item.Images.length;i++){
						// Only the name is trimmed and images with a null name are skipped. So an
						// image named " logo " matches the parameter "Logo", but a parameter of "
						// logo" matches nothing.
						if(item.Images[i].Name != null && item.Images[i].Name.trim().equalsIgnoreCase((String) parameter))
							return View.VISIBLE;
					}
				}
			}
		}
		return View.GONE;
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

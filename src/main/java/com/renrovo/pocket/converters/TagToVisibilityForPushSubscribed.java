/*
 * Shows or hides a push-subscription icon for a bound Item by asking the app's push manager
 * whether the item's ID is a subscribed tag. The parameter "icon_enabled" shows the view when
 * subscribed and "icon_disabled" shows it when not; both are matched without regard to case. Any
 * other parameter, a null parameter or a non-Item value leaves the view INVISIBLE. Conversion back
 * reports no value.
 */
package com.renrovo.pocket.converters;

import android.view.View;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IBinding;
import com.renrovo.pocket.App;
import com.renrovo.pocket.push.IPushManager;
import com.renrovo.pocket.push.UrbanAirshipPushManager;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class TagToVisibilityForPushSubscribed implements IValueConverter {
	@Override
	public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture){
		int visibilty = View.INVISIBLE;

		if (parameter != null && parameter instanceof String) {
			if (value instanceof Item) {
				Item item = (Item) value;

				// The service registered for IPushManager is cast to the concrete manager, so a
				// different implementation would throw here. The service is fetched again on each
				// conversion.
				UrbanAirshipPushManager p = (UrbanAirshipPushManager) App.getInstance().getService(IPushManager.class);

				String param = (String) parameter;
				if(param.equalsIgnoreCase("icon_enabled")){
					visibilty = p.isTagSubscribed(item.ID) ? View.VISIBLE : View.INVISIBLE;
				} else if (param.equalsIgnoreCase("icon_disabled")){
					visibilty = p.isTagSubscribed(item.ID) ? View.INVISIBLE : View.VISIBLE;
				}
			}
		}
        return visibilty;
	}
	
	private boolean isNavigation(String inputParameter){
		return inputParameter.equalsIgnoreCase("navigation");
	}

	@Override
	public Object convertBack(Object value, Class<?> targetType, Object parameter, Locale culture){
		return IBinding.noValue;
	}
}

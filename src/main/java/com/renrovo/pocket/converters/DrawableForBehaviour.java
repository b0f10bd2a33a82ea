/*
 * Chooses a placeholder drawable resource for an item by behavior, returning null for non-items or
 * for items with neither behavior.
 */
package com.renrovo.pocket.converters;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class DrawableForBehaviour implements IValueConverter {

    @Override
    public Object convert(Object object, Class<?> aClass, Object o1, Locale l) {
        if (object instanceof Item) {
            Item item = (Item) object;
            // Checked first, so an item flagged both as video and as photogallery gets the video
            // placeholder.
            if (item.hasBehavior("isVideo"))
                return R.drawable.placeholder_video;
            if (item.hasBehavior("isPhotogallery"))
                return R.drawable.placeholder_photo;
        }
        return null;
    }

    @Override
    public Object convertBack(Object o, Class<?> aClass, Object o1, Locale l) {
        return null;
    }
}

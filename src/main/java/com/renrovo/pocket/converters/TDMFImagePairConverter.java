/*
 * Turns a bound Item into the URL of one of its images, taking the image name and an optional size
 * from a "name/size" binding parameter. When the size part is missing, it uses a density bucket
 * read once from the app's display metrics and cached in the converter. Apart from binding an Item
 * instead of a Category, the logic matches ImageForMenu. Conversion back yields null.
 */
package com.renrovo.pocket.converters;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.tdmf.Item;

import java.util.Locale;

public class TDMFImagePairConverter implements IValueConverter {
    private Context context;
    private String defaultSize;
    private boolean defaultSizeSet;

    public TDMFImagePairConverter(Context context){
        this.context = context;
    }

    @Override
    public Object convert(Object value, Class<?> targetType, Object parameter, Locale culture) {
        setDefaultSize();
        Item match = (Item) value;
        // "thumb" alone gives p = ["thumb"], so the cached density bucket is used, while
        // "thumb/mdpi" forces mdpi.
        String[] p = parameter.toString().split("/");
        return match.imageFor(p[0], p.length > 1 ? p[1] : defaultSize).Url;
    }

    /**
     * The density is looked up on the first conversion only. Once defaultSizeSet is true, the
     * cached bucket is reused for every later call on this instance.
     */
    private void setDefaultSize(){
        if(!defaultSizeSet){
            DisplayMetrics metrics = context
                    .getApplicationContext()
                    .getResources()
                    .getDisplayMetrics();
            int dpi = metrics.densityDpi;
            // Low and medium density become "mdpi" and high becomes "hdpi". Extra-high and any
            // other density fall to "xhdpi".
            switch (dpi){
                case DisplayMetrics.DENSITY_MEDIUM:
                case DisplayMetrics.DENSITY_LOW:
                    defaultSize = "mdpi";
                    break;

                case DisplayMetrics.DENSITY_HIGH:
                    defaultSize = "hdpi";
                    break;

                case DisplayMetrics.DENSITY_XHIGH:
                default:
                    defaultSize = "xhdpi";
                    break;
            }
            defaultSizeSet = true;
        }
    }

    @Override
    public Object convertBack(Object value, Class<?> targetType,
                              Object parameter, Locale culture)
    {
        return null;
    }
}

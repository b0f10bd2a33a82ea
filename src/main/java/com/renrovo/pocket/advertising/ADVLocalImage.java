/*
 * Supplies an advertising wrapper around a local drawable view. The last wrapper built is cached
 * in a field and handed back whenever a new one cannot or should not be built. Resume, pause and
 * clean do nothing.
 */
package com.renrovo.pocket.advertising;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.renrovo.pocket.ui.LocalImageADVView;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.advertising.Advertising;
import com.renrovo.tdmf.advertising.IAdvertising;

public class ADVLocalImage implements IAdvertising {

    public static final String TAG = ADVLocalImage.class.getSimpleName();

    private Advertising advertising = null;
    private Context context;

    private Drawable imageADV;
    private String imageName;

    private static final String IMAGE_NAME ="image-name";
    private static final String TIME = "time";

    @Override
    public void resumeAdv() {

    }

    @Override
    public void pauseAdv() {
    }
    @Override
    public Advertising getAdvertisingFor(AdvertisingExtension adv) {

        // A null extension skips all work and returns the cached wrapper, which starts as null.
        if (adv != null){
            // a different image name keeps the previous advertising
            if (adv.Parameters.containsKey(IMAGE_NAME) && !adv.Parameters.get(IMAGE_NAME).toString().equalsIgnoreCase(imageName)){
                return this.advertising;
            }
            // A new wrapper replaces the cached one only when a drawable is held and the request
            // either names no image or names the current one, compared ignoring case.
            if (imageADV != null) {
                this.advertising = new Advertising(new LocalImageADVView(context,imageADV),adv.Type,adv.Autorefresh);
            }
        }
        return this.advertising;
    }

    @Override
    public void cleanAdv() {
    }

}

/*
 * Builds a sponsor banner: a relative layout holding one bindable image whose URL is picked from
 * the extension's Images list by device class and screen density. Tablets look for the image named
 * Adv_Big and other devices look for Adv_Small, in the density bucket from getDefaultSize. No
 * state is kept between requests, and the lifecycle methods do nothing.
 */
package com.renrovo.pocket.advertising;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.advertising.Advertising;
import com.renrovo.tdmf.advertising.IAdvertising;
import com.renrovo.commons.ui.BindableStretchyImageView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class SponsorAdvertising implements IAdvertising {

    private Context context;

    public SponsorAdvertising(Context context) {
        this.context = context;
    }

    @Override
    public Advertising getAdvertisingFor(AdvertisingExtension adv) {
        RelativeLayout sponsorLayout = new RelativeLayout(context);

        List<LinkedTreeMap<String,String>> adv_param = (List<LinkedTreeMap<String, String>>) adv.Parameters.get("Images");

        BindableStretchyImageView img = new BindableStretchyImageView(context);
        img.setSource(getImageUrl(adv_param,ScreenUtils.isTablet(context)?"Adv_Big":"Adv_Small",getDefaultSize()));

        sponsorLayout.addView(img);
        return new Advertising(sponsorLayout, adv.Type, adv.Autorefresh);
    }

    /**
     * Maps densityDpi to a bucket: high gives hdpi, medium and low give mdpi, and every other
     * value, including extra-high and above, gives xhdpi.
     */
    private String getDefaultSize() {
        String tempSize = "mdpi";
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_HIGH: {
                tempSize = "hdpi";
            }
            break;
            case DisplayMetrics.DENSITY_MEDIUM:
            case DisplayMetrics.DENSITY_LOW: {
                tempSize = "mdpi";
            }
            break;
            default: {
                tempSize = "xhdpi";
            }
            break;
        }
        return tempSize;
    }


    /**
     * Returns the Url of the first entry whose Name matches ignoring case and whose Size matches
     * exactly, or an empty string if none does. For example, a tablet at high density looks for
     * Adv_Big with hdpi.
     */
    public String getImageUrl(List<LinkedTreeMap<String, String>> images, String imageName, String size) {
        for (LinkedTreeMap<String, String> m : images) {
            if (m.get("Name").equalsIgnoreCase(imageName) && m.get("Size").equals(size)) {
                return m.get("Url");
            }
        }
        return "";
    }

    @Override
    public void resumeAdv() {

    }

    @Override
    public void pauseAdv() {

    }

    @Override
    public void cleanAdv() {

    }
}

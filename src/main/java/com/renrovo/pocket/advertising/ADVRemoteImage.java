/*
 * Wraps a remote image in an Advertising object, taking the image URL from the first entry of the
 * extension's "images" parameter list. The last Advertising built is kept in a field. It is
 * returned again when the input is null, has no images key, or cannot be parsed, and it is null
 * before any build succeeds. The pause, resume and clean hooks do nothing.
 */
package com.renrovo.pocket.advertising;

import android.content.Context;
import android.util.Log;

import com.renrovo.pocket.ui.RemoteImageADVView;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.advertising.Advertising;
import com.renrovo.tdmf.advertising.IAdvertising;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class ADVRemoteImage implements IAdvertising {

    private Advertising advertising = null;
    private Context context;
    private static final String TAG = ADVRemoteImage.class.getName();
    private static final String IMAGE_URL = "Url";
    private static final String IMAGES = "images";

    public ADVRemoteImage(Context context) {
        this.context = context;
    }


    @Override
    public void resumeAdv() {
    }

    @Override
    public void pauseAdv() {
    }

    @Override
    public Advertising getAdvertisingFor(AdvertisingExtension adv) {

        if (adv != null){

            if (!adv.Parameters.containsKey(IMAGES)) {
                return this.advertising;
            }

            // only the first image is used
            try {
                // An empty list or an entry that is not a map throws here, so the catch below
                // leaves the cached value unchanged.
                LinkedTreeMap image = (LinkedTreeMap) ((List) adv.Parameters.get(IMAGES)).get(0);
                if (image.containsKey(IMAGE_URL)) {
                    String imagePath = image.get(IMAGE_URL).toString();

                    this.advertising = new Advertising(new RemoteImageADVView(context,imagePath),adv.Type,adv.Autorefresh);
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
        return this.advertising;
    }

    @Override
    public void cleanAdv() {
    }
}

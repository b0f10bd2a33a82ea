/*
 * Layout slot that shows an advertisement described by a bound source map. The constructor reads
 * banner height and width from the BannerSize string array and gets the advertising provider from
 * the App service locator. setSource looks up the "adv" extension in the map. If the extension has
 * parameters, this view and its parent are made visible and the view built by the provider is
 * added. Otherwise both are hidden. getSource always returns null.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.advertising.Advertising;
import com.renrovo.tdmf.advertising.AdvertisingHandler;
import com.renrovo.tdmf.advertising.IAdvertisingProvider;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.HashMap;

public class CustomAdvItem extends BindableRelativeLayout {

    private static final String TAG = "CustomAdvItem";
    private PublisherAdView publisherAdView;
    private int bannerHeight = 0;
    /**
     * The service locator is the App singleton, captured when the view is created.
     */
    private IServiceLocator serviceLocator = App.getInstance();
    private int bannerWidth = 0;
    private IAdvertisingProvider advertisingProvider;

    public CustomAdvItem(Context context) {
        this(context, null, 0);
    }

    public CustomAdvItem(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAdvItem(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Entries are "name|value": first is the height, second the width
        String[] bannersize = App.getInstance().getResources().getStringArray(R.array.BannerSize);

        if(bannersize.length>0){
            // split takes a regex, so the pipe is escaped to split on the literal character. An
            // entry that does not split into exactly two parts leaves the size at 0.
            String[] valuemap = bannersize[0].split("\\|");
            if(valuemap.length==2){
                // parseInt throws NumberFormatException if the value part is not an integer.
                bannerHeight = Integer.parseInt(valuemap[1]);
            }
            valuemap = bannersize[1].split("\\|");
            if(valuemap.length==2){
                bannerWidth = Integer.parseInt(valuemap[1]);
            }
        }
        advertisingProvider = serviceLocator.getService(AdvertisingHandler.class);
    }

    public HashMap<String, Object> getSource() {
        return null;
    }

    public void setSource(HashMap IViewSourceBinder) {

        // The source map must hold an AdvertisingExtension, or null, under the "adv" key. Any
        // other type makes this cast throw.
        AdvertisingExtension advertisingExtension = (AdvertisingExtension) IViewSourceBinder.get("adv");

        if (advertisingExtension != null && advertisingExtension.Parameters.size()!=0)
        {
            this.setVisibility(View.VISIBLE);
            // The parent is shown too, because an earlier empty source may have hidden it.
            ViewParent pr = this.getParent();
            if (pr != null && pr instanceof ViewGroup)
                ((ViewGroup)pr).setVisibility(View.VISIBLE);

            // The provider is chosen by the extension's Type, and that provider builds the
            // advertising for the extension.
            Advertising advertising = advertisingProvider.advertisingFor(advertisingExtension.Type).getAdvertisingFor(advertisingExtension);
            // The ad view is added only when the provider produced one.
            if (advertising.getView() != null)
                this.addView(advertising.getView());
        }
        else
        {
            // With no extension or no parameters, this slot and its parent are hidden so they take
            // no space.
            this.setVisibility(View.GONE);
            Log.d(TAG , "NO PARAMETERS");
            ViewParent pr = this.getParent();
            if (pr != null && pr instanceof ViewGroup)
                ((ViewGroup)pr).setVisibility(View.GONE);
        }

    }


    public int getBannerWidth() {
        return bannerWidth;
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerHeight(int bannerHeight) {
        this.bannerHeight = bannerHeight;
    }
}

/*
 * Builds DoubleClick publisher banner views for ad extensions. Each getAdvertisingFor call wraps a
 * new PublisherAdView in a RelativeLayout and sizes it from the extension's size parameter, or
 * else from the width and height kept from the constructor or an earlier call. It then adds custom
 * targeting and the optional location to the request and starts loading. The latest view is kept
 * in a field, so pauseAdv, resumeAdv and cleanAdv act on it, and a failed load destroys it through
 * cleanAdv.
 */
package com.renrovo.whitelabel.advertising;

import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;

import com.renrovo.tdmf.AdvertisingExtension;
import com.renrovo.tdmf.advertising.Advertising;
import com.renrovo.tdmf.advertising.IAdvertising;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

public class GoogleDFPAdvertising implements IAdvertising {
	private Context context = null;
	/**
	 * Replaced on every getAdvertisingFor call, so the lifecycle methods below only reach the most
	 * recent banner; null until the first call.
	 */
	private PublisherAdView adView = null;

	/**
	 * Banner size passed to AdSize. Both start at 0 and, once set by a constructor or a size
	 * parameter, carry over to later calls that give no size.
	 */
	private int bannerWidth;
	private int bannerHeight;
	
	/**
	 * Added to the ad request only when non-null; set only through setmLastLocation.
	 */
	private Location                  mLastLocation;

	private GoogleApiClient           mGoogleApiClient                         = null;
											
	public GoogleDFPAdvertising(Context ctx, int idAdvArray) {
		this.context = ctx;
		// Each array entry is read as label|number and only the part after the bar is parsed: the
		// first entry gives the height and the second the width, so an entry "h|50" sets
		// bannerHeight to 50. An entry that does not split into exactly two parts leaves that
		// dimension at 0, and a non-numeric number throws NumberFormatException.
		String[] bannersize = ctx.getResources().getStringArray(idAdvArray);
		if (bannersize.length > 0) {
			String[] valuemap = bannersize[0].split("\\|");
			if (valuemap.length == 2) {	
				bannerHeight = Integer.parseInt(valuemap[1]);
			}
			valuemap = bannersize[1].split("\\|");
			if (valuemap.length == 2) {	
				bannerWidth = Integer.parseInt(valuemap[1]);
			}
		}
	}
	
	
	public GoogleDFPAdvertising(Context ctx, int width, int height) {
		this.context = ctx;
		this.bannerHeight = height;
		this.bannerWidth = width;
	}

	@Override
	public com.renrovo.tdmf.advertising.Advertising getAdvertisingFor(AdvertisingExtension adv) {

		// The container is what the caller receives, even when the setup below fails and no ad
		// view gets added to it.
		RelativeLayout parentContainer = new RelativeLayout(context);
										
		adView = new PublisherAdView(context);
	
		// The unit id is cast to String outside the try block, so a value of another type throws
		// ClassCastException to the caller.
		adView.setAdUnitId((String) adv.Parameters.get("unit_id"));

        try {

            // Map parameters are cast to Gson's LinkedTreeMap; a map of another type throws
            // ClassCastException, which the catch below only logs before the container is
            // returned.
            LinkedTreeMap<String,String> mapSize = (LinkedTreeMap<String,String>) adv.Parameters.get("size");

            if (mapSize != null) {
                if (mapSize.containsKey("width")) {
                    // Sizes are parsed as doubles and truncated, so "320.0" and "320.9" both give
                    // a width of 320.
                    Double current = new Double(mapSize.get("width"));
                    bannerWidth = current.intValue();
                }
                if (mapSize.containsKey("height")) {
                    Double current = new Double(mapSize.get("height"));

                    // The pixel height is applied only when the container already has layout
                    // params; the dp value is stored in bannerHeight either way.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentContainer.getLayoutParams();
                    if (params != null) {

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        // Converts dp to pixels with rounding: a height of 50 at density 2.0 gives
                        // 50 * 2.0 + 0.5 = 100.5, cast to 100.
                        int pixels = (int) (current.intValue() * metrics.density + 0.5f);

                        params.height = pixels;
                        parentContainer.setLayoutParams(params);
                    }

                    bannerHeight = current.intValue();
                }
            }

            LinkedTreeMap<String,String> map = (LinkedTreeMap<String,String>) adv.Parameters.get("additionalParameters");


            // Built from the fields, so a size missing from this extension falls back to the
            // constructor values or to the last size seen.
            AdSize customAdSize = new AdSize(bannerWidth, bannerHeight);

            adView.setAdSizes(customAdSize);
            parentContainer.addView(adView);

            PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();
            PublisherAdRequest publisherAdRequest = null;

            // Each additionalParameters entry becomes a single-value custom targeting key.
            if (map != null) {
                for (Map.Entry<String, String> mapEntry : map.entrySet()) {
                    String key = mapEntry.getKey();
                    String value = mapEntry.getValue();
                    adRequest.addCustomTargeting(key, value);
                }
            }
            
            LinkedTreeMap<String,String> mapCustomTarget = (LinkedTreeMap<String,String>) adv.Parameters.get("customTargeting");
            if (mapCustomTarget != null)	{
				for (Map.Entry mapEntry : mapCustomTarget.entrySet()) {
					String key = (String) mapEntry.getKey();

					// A customTargeting value is either a single String or, failing that check, is
					// cast to a List of Strings and sent as a multi-value key.
					if (mapEntry.getValue() instanceof String) {
						String value = (String) mapEntry.getValue();
						adRequest.addCustomTargeting(key, value);
					} else {
						List<String> list = (List<String>) mapEntry.getValue();
						adRequest.addCustomTargeting(key, list);								
					}
				}
				
            }
         
            if (mLastLocation != null) {
	            publisherAdRequest = adRequest.setLocation(mLastLocation).build();
            } else {
	            publisherAdRequest = adRequest.build();
            }

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("onAdFailedToLoad", "" + i);
                    // Destroys whatever view adView holds when the failure arrives.
                    cleanAdv();
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    Log.d("onAdLoaded", "onAdLoaded");
                    super.onAdLoaded();

                }
            });

            adView.loadAd(publisherAdRequest);
        } catch (Exception e) {
            // A failure during sizing, targeting or request setup is only logged, and the method
            // still returns the container.
            Log.d("Errore", e.toString());
        }
		
		return new com.renrovo.tdmf.advertising.Advertising(parentContainer, adv.Type, adv.Autorefresh);
	}

	@Override
	public void pauseAdv() {
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	public void resumeAdv() {
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void cleanAdv() {
		if (adView != null) {
			adView.destroy();
			Log.d("ADVDESTROY","ADVDESTROY");
		}
	}
	
	public void setmLastLocation(Location mLastLocation)	{
		this.mLastLocation = mLastLocation;
	}
}

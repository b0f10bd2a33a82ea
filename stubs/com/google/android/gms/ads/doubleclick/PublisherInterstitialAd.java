// Stand-in for Google Play services' DFP PublisherInterstitialAd: only the members this project calls; no network.
// loadAd reports onAdLoaded; show() reports onAdOpened: the blank ad stays open, as no user closes it.
// The callbacks are posted on the main looper.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdOpened();
            }
        });
    }
}

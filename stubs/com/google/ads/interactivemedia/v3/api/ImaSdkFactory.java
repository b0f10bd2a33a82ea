// Stand-in for the Google IMA SDK's ImaSdkFactory: only the members this project calls.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public class ImaSdkFactory {

    private static final ImaSdkFactory instance = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return instance;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
        return new AdsLoader(context);
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}

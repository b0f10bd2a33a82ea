// Stand-in for Google Play services' ads AdListener: only the callbacks this project overrides.
// Does nothing by default; subclasses override the callbacks they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

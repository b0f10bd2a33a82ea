/*
 * Do-nothing IInterstitial returned for unknown names; its lifecycle calls are empty, and
 * getInterstitialFor returns a new Interstitial whose view, type and parameters are all null.
 */
package com.renrovo.tdmf.interstitial;

public final class NullInterstitial implements IInterstitial {
    public static final IInterstitial instance = new NullInterstitial();

    public Interstitial getInterstitialFor(InterstitialExtension interstitial) {
        return new Interstitial(null, null, null);
    }

    private NullInterstitial() {
    }

    @Override
    public void closeInterstitial() {

    }

    @Override
    public void cleanInterstitial() {

    }

    @Override
    public void resumeInterstitial() {

    }

}

/*
 * Builds an Interstitial from an extension and exposes close, clean and resume calls.
 */
package com.renrovo.tdmf.interstitial;

public interface IInterstitial {
    Interstitial getInterstitialFor(InterstitialExtension interstitialHashMap);

    void closeInterstitial();

    void cleanInterstitial();

    void resumeInterstitial();
}

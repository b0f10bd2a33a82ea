/*
 * Registers an IInterstitial under a name for later lookup.
 */
package com.renrovo.tdmf.interstitial;

public interface IInterstitialRegistry {
    void registerInterstitial(String name, IInterstitial interstitialProjection);
}

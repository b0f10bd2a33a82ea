/*
 * Looks up the IInterstitial registered under a given name.
 */
package com.renrovo.tdmf.interstitial;

public interface IInterstitialProvider {
    IInterstitial interstitialFor(String name);
}

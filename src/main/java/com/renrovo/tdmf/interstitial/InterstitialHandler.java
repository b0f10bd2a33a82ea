/*
 * Keeps a name-to-IInterstitial map and acts as both registry and provider; a lookup for an
 * unknown name gets the shared NullInterstitial instead of null.
 */
package com.renrovo.tdmf.interstitial;

import java.util.HashMap;
import java.util.Map;

public class InterstitialHandler implements IInterstitialRegistry, IInterstitialProvider {
    public Map<String, IInterstitial> interstitial;

    public InterstitialHandler() {
        this.interstitial = new HashMap<String, IInterstitial>();
    }

    public IInterstitial interstitialFor(String name) {
        return interstitial.containsKey(name) ? interstitial.get(name) : NullInterstitial.instance;
    }

    public void registerInterstitial(String name, IInterstitial interstitialProjection) {
        // Registering a name that is already present replaces the earlier entry.
        this.interstitial.put(name, interstitialProjection);

    }
}

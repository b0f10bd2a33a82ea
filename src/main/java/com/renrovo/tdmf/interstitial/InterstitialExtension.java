/*
 * Serializable record that InterstitialParser fills from JSON, naming the target Platform, the
 * Type used to pick an IInterstitial, and a map of parameters.
 */
package com.renrovo.tdmf.interstitial;

import java.io.Serializable;
import java.util.HashMap;

public class InterstitialExtension implements Serializable {
    public static final InterstitialExtension empty = new InterstitialExtension();
    public String Platform = "";
    public String Type = "";
    public HashMap<String, Object> Parameters = new HashMap<String, Object>();

    public InterstitialExtension() {
        this.Platform = "";
        this.Type = "";
        this.Parameters = new HashMap<String, Object>();
    }
}

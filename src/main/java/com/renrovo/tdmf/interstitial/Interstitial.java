/*
 * Holds a View, a type string and a parameter map, all set once in the constructor; there are no
 * setters, and each getter returns the stored reference, so callers share the same map. Any of the
 * three may be null, since NullInterstitial builds one with all nulls.
 */
package com.renrovo.tdmf.interstitial;

import android.view.View;

import java.util.HashMap;

public class Interstitial {
    private View view;
    private String type;
    private HashMap<String, Object> parameter;

    public Interstitial(View view, String type, HashMap<String, Object> parameter) {
        this.view = view;
        this.type = type;
        this.parameter = parameter;
    }

    public String getType() {
        return type;
    }

    public View getView() {
        return view;
    }

    public HashMap<String, Object> getParameter() {
        return parameter;
    }

}

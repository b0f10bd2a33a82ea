// Stand-in for Google Tag Manager's DataLayer: only the members this project calls, and get, through
// which what was pushed can be read back. Nothing is sent: the stand-in container fires no tags.
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Map;

public class DataLayer {

    private final Map<String, Object> model = new HashMap<String, Object>();

    DataLayer() {
    }

    /** Merges the pushed values into the data layer: a later push of a key replaces the earlier value. */
    public void push(Map<String, Object> update) {
        model.putAll(update);
    }

    /** The value last pushed under the key, or null. */
    public Object get(String key) {
        return model.get(key);
    }
}

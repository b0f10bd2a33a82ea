/*
 * Holds the parsed table from lowercased event name to its data layer templates; putAll merges
 * entries in, replacing any with the same key.
 */
package com.renrovo.diva.tagmanager.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagManagerObject
{
    public Map<String, List<Map<String, Object>>> trackingMap = new HashMap<>();

    public void putAll(HashMap<String, List<Map<String, Object>>> trackingMap) {
        this.trackingMap.putAll(trackingMap);
    }
}

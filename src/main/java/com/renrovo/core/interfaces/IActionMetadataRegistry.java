/*
 * Holds key-value metadata per action id, plus defaults set by key alone; getAll returns one
 * action's entries as a map.
 */
package com.renrovo.core.interfaces;

import java.util.Map;

public interface IActionMetadataRegistry {
    void put(String actionId, String key, Object value);

    void putDefault(String key, Object value);

    boolean contains(String actionId);

    Object get(String actionId, String key);

    Map<String, Object> getAll(String actionItemId);
}

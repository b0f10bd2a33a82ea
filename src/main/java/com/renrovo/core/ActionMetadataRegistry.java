/*
 * Stores metadata values by key and name, with a shared table of defaults by name used when a key
 * has no entry for that name. An explicit null stored for a key, or a name with no default, yields
 * the shared empty marker from get. getAll merges defaults with a key's own entries.
 */
package com.renrovo.core;

import com.renrovo.core.interfaces.IActionMetadataRegistry;

import java.util.HashMap;
import java.util.Map;

public class ActionMetadataRegistry implements IActionMetadataRegistry {

    private final static Object empty = "";

    private Map<String, Map<String, Object>> metadatas;
    private Map<String, Object> defaultMetadatas;

    public ActionMetadataRegistry() {
        metadatas = new HashMap<String, Map<String, Object>>();
        defaultMetadatas = new HashMap<String, Object>();
    }

    @Override
    public void putDefault(String name, Object data) {
        defaultMetadatas.put(name, data);
    }

    @Override
    public void put(String key, String name, Object data) {
        Map<String, Object> leaf = metadatas.get(key);
        if(leaf == null) {
            leaf = new HashMap<String, Object>();
            metadatas.put(key, leaf);
        }
        leaf.put(name, data);
    }

    @Override
    public Object get(String key, String name) {
        Map<String, Object> leaf = metadatas.get(key);
        Object result;
        // containsKey, not a null check, decides the branch, so a name stored with null for this
        // key returns the empty marker instead of the default.
        if(leaf != null && leaf.containsKey(name)) {
            result = leaf.get(name);
            if(result == null) {
                result = empty;
            }
        } else {
            result = getDefault(name);
        }
        return result;
    }

    @Override
    public Map<String, Object> getAll(String key) {
        // Defaults go in first and the key's entries overwrite them, so key-specific values win;
        // the result is a fresh map, so edits to it do not reach the registry.
        Map<String, Object> result = new HashMap<String, Object>(defaultMetadatas);
        Map<String, Object> leaf = metadatas.get(key);
        if(leaf != null) {
            result.putAll(leaf);
        }
        return result;
    }

    @Override
    public boolean contains(String key) {
        // Only keys that received a put count; defaults alone do not make a key present.
        return metadatas.containsKey(key);
    }

    private Object getDefault(String name) {
        return !defaultMetadatas.containsKey(name) ? empty : defaultMetadatas.get(name);
    }
}

/*
 * Lazily filled map from projection name to projected value over one item list. The first get for
 * a key asks the provider for that projection, runs it on the items and stores the result, so
 * later gets read the stored value.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.commons.binding.BindableMap;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IProjectionProvider;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.List;

public class ProjectionMap extends BindableMap<String, Object> {
    private IProjectionProvider projectionProvider;
    private List<Item> items;

    public ProjectionMap(IProjectionProvider projectionProvider, List<Item> items) {
        this.projectionProvider = projectionProvider;
        // The list is stored by reference, so changes made to it after a key has been computed are
        // not reflected in that key's stored value.
        this.items = items;
    }

    @Override
    public Object get(Object key) {
        if (!super.containsKey(key)) {
            final ITDMFProjection projection = projectionProvider.projectionFor((String)key);
            super.put((String)key, projection.project(items));
        }
        return super.get(key);
    }
}

/*
 * Name-keyed registry and lookup for projections, serving as an IProjectionProvider such as the
 * one ProjectionMap queries. An unknown name returns the shared EmptyProjection rather than null,
 * and registering a name again replaces the earlier projection.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.interfaces.IProjectionProvider;
import com.renrovo.tdmf.interfaces.IProjectionRegistry;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.HashMap;
import java.util.Map;

public class ProjectionService implements IProjectionRegistry, IProjectionProvider {
    private Map<String, ITDMFProjection> projections;

    public ProjectionService() {
        this.projections = new HashMap<String, ITDMFProjection>();
    }

    public ITDMFProjection projectionFor(String name) {
        return projections.containsKey(name) ? projections.get(name) : EmptyProjection.instance;
    }

    public void registerProjection(String name, ITDMFProjection projection) {
        this.projections.put(name, projection);
    }
}

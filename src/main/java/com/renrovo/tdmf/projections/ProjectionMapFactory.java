/*
 * Creates a new ProjectionMap for each section, binding the shared projection provider to that
 * section's items, so each section keeps its own lazily computed projection values.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.IProjectionProvider;

import java.util.Map;

public class ProjectionMapFactory implements IProjectionMapFactory {
    private IProjectionProvider projectionProvider;

    public ProjectionMapFactory(final IProjectionProvider projectionProvider) {
        this.projectionProvider = projectionProvider;
    }

    @Override
    public Map<String, Object> mapFor(Section section) {
        return new ProjectionMap(projectionProvider, section.getItems());
    }
}

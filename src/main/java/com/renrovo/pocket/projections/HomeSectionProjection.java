/*
 * Projects a section through a fixed map from section Type to projection name, supplied at
 * construction. "Section" returns the section unchanged. Any other mapped name is resolved through
 * the provider and applied to the section's items. Empty sections and unmapped types give null,
 * and the named overload returns null.
 */
package com.renrovo.pocket.projections;

import com.renrovo.tdmf.Section;
import com.renrovo.tdmf.interfaces.IProjectionProvider;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.Arrays;
import java.util.Map;

public class HomeSectionProjection implements ITDMFProjection<Section> {

	public Map<String, String> projections;
	private IProjectionProvider projectionProvider = null;

    public HomeSectionProjection(Map<String, String> projections, IProjectionProvider projectionProvider) {
        this.projections = projections;
        this.projectionProvider = projectionProvider;
    }
	
	@Override
	public Object project(Section source) {

		Section section = source;
		if( section.Items.length == 0){
			return null;
		}

		String v = projections.get(section.Type);
		if( v != null ) {
			if (v.equals("Section")) {
				return section;
			}

			ITDMFProjection vignetteProjection = projectionProvider.projectionFor( v );

			return vignetteProjection.project(Arrays.asList(section.Items));
		} else {
			return null;
		}

	}

	@Override
	public Object project(Section source, String projectionName) {
		return null;
	}
}

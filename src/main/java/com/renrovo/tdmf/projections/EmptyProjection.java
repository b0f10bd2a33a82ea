/*
 * Singleton fallback that maps any input to null; ProjectionService returns it for names that were
 * never registered.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.interfaces.ITDMFProjection;

public class EmptyProjection implements ITDMFProjection<Object> {
	public static final ITDMFProjection instance = new EmptyProjection();

	private EmptyProjection() { }

	@Override
	public Object project(Object source) {
		return null;
	}

	@Override
	public Object project(Object source, String context) {
		return null;
	}
}

/*
 * Identity projection that returns its input unchanged; the context overload returns null.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.tdmf.interfaces.ITDMFProjection;

public class SelfProjection<T> implements ITDMFProjection<T> {
	@Override
	public Object project(T source) {
		return source;
	}

	@Override
	public Object project(T source, String context) {
		return null;
	}
}

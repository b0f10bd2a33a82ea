/*
 * Adapts a projection by first transforming the input with mapItems and then passing the result to
 * the wrapped source projection. For example, with FilterHiddenItems as mapItems, hidden items are
 * removed before projecting. The context overload returns null.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.commons.reactive.Func;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

public class MapItemsProjection<T, T1> implements ITDMFProjection<T> {
    private final ITDMFProjection source;
    private Func<T, T1> mapItems;

    public MapItemsProjection(final ITDMFProjection source, Func<T, T1> mapItems) {
        this.source = source;
        this.mapItems = mapItems;
    }

    @Override
    public Object project(T value) {
        return source.project(mapItems.invoke(value));
    }

	@Override
	public Object project(T source, String context) {
		return null;
	}
}

/*
 * Wraps a list of items in a CurrentItemList, so the result carries a selectable current position
 * that starts at index 0. The named overload returns null.
 */
package com.renrovo.pocket.projections;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.List;

public class CurrentItemProjection implements ITDMFProjection<List<Item>> {

    @Override
    public Object project(List<Item> source) {
        CurrentItemList<Item> p = new CurrentItemList<>(source);
        return p;
    }

    @Override
    public Object project(List<Item> source, String projectionName) {
        return null;
    }
}

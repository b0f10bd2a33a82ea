/*
 * Base for projections that group items by a key the subclass supplies, then return the groups
 * flattened by toFlatList into a single list; a null list yields null.
 */
package com.renrovo.tdmf.projections;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.reactive.Func;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.ITDMFProjection;

import java.util.List;

public abstract class GroupProjection<TKey> implements ITDMFProjection<List<Item>> {
    @Override
    public Object project(List<Item> list)
    {
        return list == null ? null : Iterables
                .from(list)
                .groupBy(new Func<Item, TKey>() {
                    @Override
                    public TKey invoke(Item obj) {
                        return getKey(obj);
                    }
                })
                .toFlatList();
    }

    /**
     * Subclasses choose the key that decides which group each item falls into.
     */
    protected abstract TKey getKey(Item item);
}

/*
 * Describes one change to a push collection: the action plus the new item, the old item, or both.
 * The static factories fill only the fields that apply, so add leaves oldItem null, remove leaves
 * newItem null, and reset and none carry no items at all.
 */
package com.renrovo.commons.pushengine;

public class CollectionEvent<T>
{
    public ChangedAction action;
    public T newItem;
    public T oldItem;

    public CollectionEvent()
    {
    }

    static public <T> CollectionEvent<T> add(T newItem)
    {
        CollectionEvent<T> r = new CollectionEvent<T>();
        r.action = ChangedAction.Add;
        r.newItem = newItem;
        return r;
    }

    /**
     * The only factory that sets both the old and the new item.
     */
    static public <T> CollectionEvent<T> update(T oldItem, T newItem)
    {
        CollectionEvent<T> r = new CollectionEvent<T>();
        r.action = ChangedAction.Update;
        r.newItem = newItem;
        r.oldItem = oldItem;
        return r;
    }

    static public <T> CollectionEvent<T> remove(T oldItem)
    {
        CollectionEvent<T> r = new CollectionEvent<T>();
        r.action = ChangedAction.Remove;
        r.oldItem = oldItem;
        return r;
    }

    static public <T> CollectionEvent<T> reset()
    {
        CollectionEvent<T> r = new CollectionEvent<T>();
        r.action = ChangedAction.Reset;
        return r;
    }

    static public <T> CollectionEvent<T> none()
    {
        CollectionEvent<T> r = new CollectionEvent<T>();
        r.action = ChangedAction.None;
        return r;
    }
}

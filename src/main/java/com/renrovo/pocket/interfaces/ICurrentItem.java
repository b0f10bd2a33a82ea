package com.renrovo.pocket.interfaces;

/*
 * Used to retrieve a collection element selected by the user
 */

public interface ICurrentItem<T> {    
    /**
     * Index, size and element describe one selection within one collection.
     */
    public T getCurrent();
    public int getIndex();
    public int getSize(); 
    
    public void setIndex(int index);
}

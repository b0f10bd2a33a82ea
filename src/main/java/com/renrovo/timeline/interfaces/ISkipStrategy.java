/*
 * Declares one operation that takes items plus an android.graphics.Rect and returns an item
 * sequence.
 */
package com.renrovo.timeline.interfaces;

import android.graphics.Rect;

public interface ISkipStrategy<T>
{
    public Iterable<T> skipItemsFrom(Iterable<T> source, Rect area);
}

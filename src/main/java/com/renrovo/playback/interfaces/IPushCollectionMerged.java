/*
 * Combines a push collection of F with one of T into a single push collection of T.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;

public interface IPushCollectionMerged<F, T> {
    IPushCollection<T> merge(IPushCollection<F> c1, IPushCollection<T> c2);
}

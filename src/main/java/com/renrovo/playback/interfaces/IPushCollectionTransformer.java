/*
 * Turns a push collection of F into a push collection of T.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;

public interface IPushCollectionTransformer<F, T> {
     IPushCollection<T> transform(IPushCollection<F> c);
}

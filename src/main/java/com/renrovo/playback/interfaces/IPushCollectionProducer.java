/*
 * Supplies a push collection of T when asked.
 */
package com.renrovo.playback.interfaces;

import com.renrovo.commons.pushengine.IPushCollection;

public interface IPushCollectionProducer<T> {
    IPushCollection<T> produce();
}

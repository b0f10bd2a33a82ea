package com.renrovo.tdmf.interfaces;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.tdmf.TDMFData;

/**
 * This interface represents the logic needed by an object that wants to relate TDMF messages and reactive version of those pubsub messages
 */
public interface ITDMFObservableFactory {
    /**
     * Returns an observable stream of TDMFData for the given contract.
     */
    IObservable<TDMFData> observableFor(String contract);
}

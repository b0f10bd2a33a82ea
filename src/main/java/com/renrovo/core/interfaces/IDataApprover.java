/*
 * Observable of Boolean values, plus a check of collection and data for a type.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;

public interface IDataApprover extends IObservable<Boolean> {
    <T> boolean checkCollectionAndData(Class<T> dataType);
}

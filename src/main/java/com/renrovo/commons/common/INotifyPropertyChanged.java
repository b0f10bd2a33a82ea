/*
 * Disposable object exposing an observable of String property-change notifications.
 */
package com.renrovo.commons.common;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;

public interface INotifyPropertyChanged extends IDisposable {

    IObservable<String> onPropertyChanged();

}

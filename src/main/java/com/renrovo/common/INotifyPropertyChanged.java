/*
 * Disposable object exposing an observable stream of strings for property-change notifications.
 */
package com.renrovo.common;

import com.renrovo.reactive.IDisposable;
import com.renrovo.reactive.IObservable;

public interface INotifyPropertyChanged extends IDisposable {
    IObservable<String> onPropertyChanged();
}

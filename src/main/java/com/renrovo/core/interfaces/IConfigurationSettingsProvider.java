/*
 * Observable source of Configuration values that is also disposable, and adds no members of its
 * own.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.playback.bootstrap.Configuration;

public interface IConfigurationSettingsProvider extends IObservable<Configuration>, IDisposable {
}

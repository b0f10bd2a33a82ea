/*
 * Opens overlays for an ActionItem and exposes an observable of ActionItem values.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;
import com.renrovo.core.ActionItem;

public interface IOverlayStatusManager {
    IObservable<ActionItem> getSubject();
    void open(ActionItem actionItem );
}

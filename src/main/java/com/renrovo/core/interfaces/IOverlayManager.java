/*
 * Manages overlays by id, using factories registered for config classes. Create, show, hide and
 * destroy calls are grouped between begin and commit, and listeners are notified of overlay
 * events.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.core.OverlayConfigBase;
import com.renrovo.core.OverlayInfo;

import java.util.List;

public interface IOverlayManager extends IDisposable {
    /**
     * A factory lists the config classes it supports and builds an IOverlay for an id and a
     * config.
     */
    public interface IOverlayFactory {
        List<Class<?>> supportedConfigs();
        IOverlay createOverlay(String id, OverlayConfigBase config);
    }
    public interface IOverlayManagerListener {
        void onOverlayCreated(String overlayId);
        void onOverlayShown(String overlayId);
        void onOverlayHidden(String overlayId);
        void onOverlayDestroyed(String overlayId);
    }
    void registerOverlayFactories(List<IOverlayFactory> factories);
    void addListener(IOverlayManagerListener listener);
    void removeListener(IOverlayManagerListener listener);
    /**
     * begin and each change method return the manager, so calls chain until commit.
     */
    IOverlayManager begin();
    IOverlayManager create(String id, OverlayConfigBase config);
    IOverlayManager show(String id);
    IOverlayManager hide(String id);
    IOverlayManager destroy(String id);
    void commit();

    List<OverlayInfo> list();
}

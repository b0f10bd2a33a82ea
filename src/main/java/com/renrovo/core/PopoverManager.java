/*
 * An overlay manager that works through a root manager. It tracks which names it created and keeps
 * at most one of them shown at a time. Each operation runs at once as its own begin/commit
 * transaction on the root, so begin and commit here do nothing. A listener on the root passes on
 * to this manager's listeners only the events for names created here, and list is filtered the
 * same way.
 */
package com.renrovo.core;

import android.util.Log;

import com.renrovo.commons.common.Iterables;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.core.interfaces.IOverlayManager;
import com.renrovo.core.interfaces.IPopoverManager;

import java.util.ArrayList;
import java.util.List;

public class PopoverManager implements IPopoverManager{
    @IInjector.Inject
    private IOverlayManager rootManager;

    /**
     * Names created through this manager; the root events and list() are filtered by this list.
     */
    private List<String> createOverlays;
    /**
     * "" means none of this manager's overlays is shown.
     */
    private String currentShownOverlay;
    private List<IOverlayManagerListener> listeners;
    private IOverlayManagerListener rootListener;

    @IInjector.InjectCompleted
    protected void created()
    {
        createOverlays = new ArrayList<String>();
        listeners = new ArrayList<IOverlayManagerListener>();
        currentShownOverlay = "";

        rootListener = new  IOverlayManagerListener(){
            @Override
            public void onOverlayShown(String overlayFriendlyName) {
                if(createOverlays.contains(overlayFriendlyName))
                    for(IOverlayManagerListener listener : listeners)
                        listener.onOverlayShown(overlayFriendlyName);
            }

            @Override
            public void onOverlayHidden(String overlayFriendlyName) {
                if(createOverlays.contains(overlayFriendlyName))
                {
                    //Protection
                    if(overlayFriendlyName != null && overlayFriendlyName.equals(currentShownOverlay))
                    {
                        Log.e("MULTICAM", "on Overlay Hidden: " + overlayFriendlyName);
                        currentShownOverlay = "";
                    }

                    for(IOverlayManagerListener listener : listeners)
                        listener.onOverlayHidden(overlayFriendlyName);
                }
            }

            @Override
            public void onOverlayDestroyed(String overlayFriendlyName) {
                if(createOverlays.contains(overlayFriendlyName))
                {
                    // Forgets a name once the root reports it destroyed.
                    createOverlays.remove(overlayFriendlyName);
                    for(IOverlayManagerListener listener : listeners)
                        listener.onOverlayDestroyed(overlayFriendlyName);
                }
            }

            @Override
            public void onOverlayCreated(String overlayFriendlyName) {
                if(createOverlays.contains(overlayFriendlyName))
                    for(IOverlayManagerListener listener : listeners)
                        listener.onOverlayCreated(overlayFriendlyName);
            }
        };

        // dispose removes this listener from the root.
        rootManager.addListener(rootListener);
    }

    public void registerOverlayFactories(List<IOverlayFactory> factories)
    {
        // Always throws: factories belong on the root manager.
        throw new UnsupportedOperationException("factory should be registered in base overlay manager instance");
    }

    public void dispose()
    {
        rootManager.removeListener(rootListener);
    }

    /**
     * Returns itself with no transaction, because every operation below commits on the root on its
     * own.
     */
    public IOverlayManager begin() {
        return this;
    }
    public IOverlayManager create(final String overlayFriendlyName,final OverlayConfigBase config) {
        // The name is recorded before the root creates the overlay, so the root's created event
        // for it passes the filter.
        createOverlays.add(overlayFriendlyName);
        rootManager.begin().create(overlayFriendlyName,config).commit();
        return this;
    }
    public IOverlayManager show(final String overlayFriendlyName) {
        // Hides the previous overlay first. Example: with "A" shown, show("B") hides A on the
        // root, then shows B and records B as current.
        if(!currentShownOverlay.equals("")) {
            rootManager.begin().hide(currentShownOverlay).commit();
            currentShownOverlay = "";
        }
        currentShownOverlay = overlayFriendlyName;
        rootManager.begin().show(overlayFriendlyName).commit();
        return this;
    }
    public IOverlayManager hide(final String overlayFriendlyName)
    {
        // Hiding any name other than the current one does nothing, even one created here.
        if(currentShownOverlay.equals(overlayFriendlyName))
        {
            currentShownOverlay = "";
            rootManager.begin().hide(overlayFriendlyName).commit();
        }
        return this;
    }
    public IOverlayManager destroy(final String overlayFriendlyName)
    {
        // Names not created through this manager are ignored.
        if(createOverlays.contains(overlayFriendlyName)) {
            createOverlays.remove(overlayFriendlyName);

            if(currentShownOverlay.equals(overlayFriendlyName))
                currentShownOverlay = "";

            rootManager.begin().destroy(overlayFriendlyName).commit();
        }

        return this;
    }
    public void commit() {

    }
    public List<OverlayInfo> list()
    {
        return Iterables.monoFrom(rootManager.list()).where(isCreatedFromHere).toList();
    }

    public void addListener(IOverlayManagerListener listener)
    {
        // Duplicate listeners are ignored.
        if(!listeners.contains(listener))
            listeners.add(listener);
    }
    public void removeListener(IOverlayManagerListener listener)
    {
        listeners.remove(listener);
    }

    private Predicate<OverlayInfo> isCreatedFromHere = new Predicate<OverlayInfo>() {

        @Override
        public Boolean invoke(OverlayInfo obj)
        {
            return obj != null && createOverlays.contains(obj.name);
        }
    };
}

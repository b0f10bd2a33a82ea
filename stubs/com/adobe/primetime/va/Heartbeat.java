// Stand-in for Adobe Primetime video analytics' Heartbeat: only the members this project calls; no
// network. It keeps its delegate and plugins until destroyed.
package com.adobe.primetime.va;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

public class Heartbeat {

    private HeartbeatDelegate delegate;
    private List<IPlugin> plugins;

    public Heartbeat(HeartbeatDelegate delegate, List<IPlugin> plugins) {
        this.delegate = delegate;
        this.plugins = new ArrayList<IPlugin>(plugins);
    }

    public void destroy() {
        delegate = null;
        plugins = null;
    }
}

/*
 * Serializable tracking descriptor with platform, type, action and a parameter map, all defaulting
 * to empty; the constructors build a blank one, a copy, or one from given values.
 */
package com.renrovo.tdmf;

import java.io.Serializable;
import java.util.HashMap;

public class TrackingExtension implements Serializable {
    /**
     * Shared blank instance whose public fields can still be changed by any holder.
     */
    public static final TrackingExtension empty = new TrackingExtension();
    private static final long serialVersionUID = -3734518355921003591L;

    public String Platform = "";
    public String Type = "";
    public HashMap<String, Object> Parameters = new HashMap<>();
    public String Action = "";

    public TrackingExtension() {
        Platform = "";
        Type = "";
        Action = "";
        Parameters = new HashMap<>();
    }

    public TrackingExtension(TrackingExtension trackingExtension) {
        Platform = trackingExtension.Platform;
        Type = trackingExtension.Type;
        Action = trackingExtension.Action;
        // Copies the map itself, while its values stay shared with the source.
        Parameters = new HashMap<>(trackingExtension.Parameters);
    }

    public TrackingExtension(String action, String type, String platform, HashMap<String, Object> params) {
        Platform = platform;
        Type = type;
        Action = action;
        // Keeps the caller's map as is; null becomes a new empty map.
        if (params != null)
            Parameters = params;
        else
            Parameters = new HashMap<>();

    }
}

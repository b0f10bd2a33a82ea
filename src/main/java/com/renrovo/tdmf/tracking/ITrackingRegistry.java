/*
 * Associates a tracking type string with the ITracking that handles it.
 */
package com.renrovo.tdmf.tracking;

public interface ITrackingRegistry {
    void registerTracking(String trackingType, ITracking tracking);
}

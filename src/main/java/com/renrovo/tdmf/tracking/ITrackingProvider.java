/*
 * Looks up the ITracking that handles a given tracking type string.
 */
package com.renrovo.tdmf.tracking;

public interface ITrackingProvider {
    ITracking trackingFor(String trackingType);
}

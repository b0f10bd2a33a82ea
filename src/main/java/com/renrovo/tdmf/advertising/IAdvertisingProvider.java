/*
 * Looks up the ad source that serves a given ad type.
 */
package com.renrovo.tdmf.advertising;

public interface IAdvertisingProvider {
    IAdvertising advertisingFor(String type);
}

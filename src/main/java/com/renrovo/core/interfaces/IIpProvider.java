/*
 * Supplies an IP address, either queried from a service given an obligations URL or returned by
 * ip().
 */
package com.renrovo.core.interfaces;

public interface IIpProvider {
    void setIpServiceUrl(String ipService);
    String ipFromService(String obligationsUrl);
    String ip();
}

/*
 * A mutable holder read by the client D3DivaStarter. It names a configuration by configurationId
 * instead of carrying a URL and key, and it has no tracking-parameter map.
 */
package com.renrovo.diva.presentation.instatiation.client;

public class DivaPlayerConfiguration {

    public String videoId;
    public String configurationId;
    public String relativeDeepLink;
    public String absoluteDeepLink;

    public String entitlementUserContext;
    public String cs1;
    public String cs2;
    public String cs3;
    public String cs4;
    public String cs5;
    public String cs6;
    public String cs7;
    public String cs8;
    public String cs9;
    public String cs10;
    
    public String missingConfigurationErrorMsg;
    public String networkErrorMsg;

    public DivaPlayerConfiguration() {

    }

}

/*
 * A mutable holder that callers fill in and that the project D3DivaStarter reads field by field to
 * build its launch Intent. It carries the settings URL and key directly, along with a map of
 * tracking parameters.
 */
package com.renrovo.diva.presentation.instantiation.project;

import java.util.HashMap;

public class DivaPlayerConfiguration {
    public String configurationFileUrl;
    public String configurationKey;

    public String videoId;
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
    /**
     * Starts as an empty map, so it is non-null unless it is reassigned, and it is sent whole as
     * one Intent extra.
     */
    public HashMap<String, Object> trackingParameters = new HashMap<>();
    public static final String EXTRA_PARAMETERS = "trackingParameters";

    public String missingConfigurationErrorMsg;
    public String networkErrorMsg;


    public DivaPlayerConfiguration() {

    }

}

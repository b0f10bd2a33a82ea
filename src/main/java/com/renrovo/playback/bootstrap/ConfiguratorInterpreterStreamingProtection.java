/*
 * Validates the "stream" configuration section and writes the result into the shared
 * StreamingProtectionSettings. The object is pulled from the settings provider and each parameter
 * is checked with the predicates below. Missing or invalid values get defaults, with a warning or
 * error added to the log bucket, and the object is then pushed back. When the section is absent
 * only a warning is logged, and the pulled settings go back unchanged. The field named settings
 * shadows the method parameter, which is why every write uses this.settings.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.playback.interfaces.IConfiguratorInterpreter;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.settings.StreamingProtectionSettings;

import java.util.HashMap;
import java.util.Map;

public class ConfiguratorInterpreterStreamingProtection implements IConfiguratorInterpreter {

    @IInjector.Inject
    private Context context;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IProductLogger divaLogger;
  
    private StreamingProtectionSettings settings;
    private Map<String, String> settingsMapStreamingProtection = new HashMap<>();

    @Override
    public void settingsInterpreter(Configuration settings) {
        
        settingsMapStreamingProtection = settings.configurationMap.get("stream");
        this.settings = settingsProvider.pull(StreamingProtectionSettings.class);
        
        if (settingsMapStreamingProtection != null) {

            // Three cases: a missing or empty value clears the field; an unrecognised name clears
            // it too and puts the bad value in the log; one of the three accepted names is stored.
            if (!isValidStringTag(settingsMapStreamingProtection, "tokenisation")) {
                this.settings.tokenisation = "";
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: tokenisation type value missing or empty.\nSection: stream. Parameter: tokenisation", "warning", "STREAMPROTECTION");
            } 
            else if (!settingsMapStreamingProtection.get("tokenisation").toLowerCase().equals("akamai-v1") && 
            !settingsMapStreamingProtection.get("tokenisation").toLowerCase().equals("akamai-v2") &&
            !settingsMapStreamingProtection.get("tokenisation").toLowerCase().equals("edgecast")) {
                this.settings.tokenisation = "";
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file:  tokenisation type value wrong '" + settingsMapStreamingProtection.get("tokenisation") + "'.\nSection: stream. Parameter: tokenisation", "warning", "STREAMPROTECTION");
            } 
            else {
                // The accepted names are compared in lower case, but the value is stored with the
                // casing from the file. A mixed-case name therefore passes the check and is kept
                // mixed-case.
                this.settings.tokenisation = settingsMapStreamingProtection.get("tokenisation");
            }

            if (isValidStringTag(settingsMapStreamingProtection, "window")) {
                this.settings.window = settingsMapStreamingProtection.get("window");
            } else {
                // The default window is a string, and neither it nor a configured window is
                // checked to be a number.
                this.settings.window = "45";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value '45' is set.\nSection: stream. Parameter: window", "warning", "STREAMPROTECTION");
            }

            if (isValidStringTag(settingsMapStreamingProtection, "querystringparameter")) {
                this.settings.queryStringParameter = settingsMapStreamingProtection.get("querystringparameter");
            } else {
                this.settings.queryStringParameter = "auth";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'auth' is set.\nSection: stream. Parameter: queryStringParameter", "warning", "STREAMPROTECTION");
            }

            // Unlike the other string parameters, only a null shared secret keeps the pulled
            // value; an empty string overwrites it and nothing is logged.
            this.settings.sharedSecret = settingsMapStreamingProtection.get("sharedsecret") == null ? this.settings.sharedSecret : settingsMapStreamingProtection.get("sharedsecret");

            if (isValidStringTag(settingsMapStreamingProtection, "ipserviceurl")) {
                this.settings.ipServiceUrl = settingsMapStreamingProtection.get("ipserviceurl");
            } else {
                // When no IP service URL is configured a fixed default address is used; the time
                // service URL below follows the same pattern.
                this.settings.ipServiceUrl = "http://whatismyip.akamai.com/";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'http://whatismyip.akamai.com/' is set.\nSection: stream. Parameter: ipServiceUrl", "warning", "STREAMPROTECTION");
            }

            if (isValidStringTag(settingsMapStreamingProtection, "timeserviceurl")) {
                this.settings.timeServiceUrl = settingsMapStreamingProtection.get("timeserviceurl");
            } else {
                this.settings.timeServiceUrl = "http://time.akamai.com/?xml&v={Run.Random}";
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'http://time.akamai.com/?xml&v={Run.Random}' is set.\nSection: stream. Parameter: timeServiceUrl", "warning", "STREAMPROTECTION");
            }

            // Booleans go through three branches: missing or empty gives the default with a
            // warning; "true" or "false" in any case is parsed; any other text gives the default
            // with an error. For example, "Yes" lands in the last branch and yields false.
            if (!isValidStringTag(settingsMapStreamingProtection, "useipservice")) {
                this.settings.useIpService = false;
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'false' is set.\nSection: stream. Parameter: useIpService", "warning", "STREAMPROTECTION");
            } else if (isValidBooleanTag(settingsMapStreamingProtection, "useipservice")) {
                this.settings.useIpService = checkIfTrueOrFalse(settingsMapStreamingProtection.get("useipservice"));
            } else {
                this.settings.useIpService = false;
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing boolean value: '" + settingsMapStreamingProtection.get("useipservice") + "'. Using 'false' as default.\nSection: stream. Parameter: useIpService", "error", "STREAMPROTECTION");
            }

            if (!isValidStringTag(settingsMapStreamingProtection, "usetimeservice")) {
                // The time service defaults to true, the opposite of the IP service default.
                this.settings.useTimeService = true;
                divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: Value missing or empty, default value 'true' is set.\nSection: stream. Parameter: useTimeService", "warning", "STREAMPROTECTION");
            } else if (isValidBooleanTag(settingsMapStreamingProtection, "usetimeservice")) {
                this.settings.useTimeService = checkIfTrueOrFalse(settingsMapStreamingProtection.get("usetimeservice"));
            } else {
                this.settings.useTimeService = true;
                divaLogger.addOnBucket(LoggingLevel.STANDARD, "Settings file: error parsing boolean value: '" + settingsMapStreamingProtection.get("usetimeservice") + "'. Using 'true' as default.\nSection: stream. Parameter: useTimeService", "error", "STREAMPROTECTION");
            }
        }
        else {
            divaLogger.addOnBucket(LoggingLevel.DETAILED, "Settings file: section 'stream' is missing or disabled, the stream protection can not be applied", "warning", "STREAMPROTECTION");
        }

        settingsProvider.push(this.settings);
    }

    /**
     * True only for a present, non-empty value; whitespace-only text counts as valid.
     */
    private Boolean isValidStringTag(Map<String, String> element, String tag) {
        return element.get(tag) != null  && !element.get(tag).equals("");
    }

    /**
     * Accepts exactly "true" or "false" ignoring case; surrounding spaces make it fail.
     */
    private Boolean isValidBooleanTag(Map<String, String> element, String tag) {
        return element.get(tag) != null  && (element.get(tag).toLowerCase().equals("true") || element.get(tag).toLowerCase().equals("false"));
    }

    /**
     * Called only after isValidBooleanTag has passed, so any value here other than "true" in some
     * casing means false.
     */
    private boolean checkIfTrueOrFalse(String value) {
        return value.toLowerCase().equals("true") ? true : false;
    }
}

/*
 * Keys for stored preferences. DEFAULT_SETTING_SHARED and PUSH_REGISTRATION_FIRST hold the same
 * string, so both read and write one entry.
 */
package com.renrovo.pocket.data;

public class PreferencesKeys {

    public static final String DEFAULT_SETTING_SHARED      = "push_registration_first";
    public static final String PUSH_REGISTRATION_FIRST     = "push_registration_first";
    public static final String PUSH_REGISTRATION_ID        = "push_registration_id";
    public static final String CBC_REGISTRATON_RESULT      = "registrationok";
    public static final String CBC_REGISTRATON_ATTEMPTS    = "registrationattempts";
    public static final String MOBILE_PRIVACY_STATUS	   = "true";
    public static final String POPUP_TERM_AND_CONDITION	   = "popuptermandcondition";
    public static final String APP_VERSION = "app_version";
}

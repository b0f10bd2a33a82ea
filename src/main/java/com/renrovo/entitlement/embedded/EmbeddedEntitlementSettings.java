/*
 * Settings pulled by the request manager and the module: call paths and extra data composed for
 * each request, the HMAC secret, and the enabled flag that decides which bindings the module
 * installs.
 */
package com.renrovo.entitlement.embedded;

public class EmbeddedEntitlementSettings {
    public String entitlementCallPath = "";
    public String processingUrlCallPath = "";
    public String heartBeatCallPath = "";
    public String closeVideoCallPath = "";

    public String other = "";

    public String entitlementSessionCredentials = "";
    public String heartbeatInterval = "05:00";

    public String secretTxt = "";
    public boolean enabled = false;
}

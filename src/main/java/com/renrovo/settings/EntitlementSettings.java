/*
 * Field-less settings bound to section "core.entitlement"; pulling it sets nothing.
 */
package com.renrovo.settings;

@ISettingsProvider.SettingsSection(name = "core.entitlement")
public class EntitlementSettings {
}

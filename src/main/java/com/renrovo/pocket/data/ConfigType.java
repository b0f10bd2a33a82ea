/*
 * Build environments. ConfigHandler selects one by its position, so the order of the constants
 * matters.
 */
package com.renrovo.pocket.data;

public enum ConfigType {
    Production,
    Staging,
    Development
}

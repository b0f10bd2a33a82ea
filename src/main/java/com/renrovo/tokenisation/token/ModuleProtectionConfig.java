/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.renrovo.tokenisation.token;

public class ModuleProtectionConfig {
}

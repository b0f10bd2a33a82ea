/*
 * Empty class that only carries an Android lint suppression for the UseSparseArrays check.
 */
package com.renrovo.entitlement.embedded;

import android.annotation.SuppressLint;

@SuppressLint("UseSparseArrays")
public class ModuleEmbeddedEntitlementConfig {
}

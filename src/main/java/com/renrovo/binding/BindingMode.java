/*
 * Six binding modes, covering direction and one-time variants of the one-way kinds.
 */
package com.renrovo.binding;

public enum BindingMode {
 Default,
 OneWay,
 OneWayOneTime,
 OneWayToSource,
 OneWayToSourceOneTime,
 TwoWay
}

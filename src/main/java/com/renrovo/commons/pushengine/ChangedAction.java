/*
 * Kinds of change reported to observers of a push collection.
 */
package com.renrovo.commons.pushengine;

public enum ChangedAction {
    None,
	Add,
	Update,
	Remove,
	Reset
}

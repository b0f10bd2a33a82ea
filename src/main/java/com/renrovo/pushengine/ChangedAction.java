package com.renrovo.pushengine;

/**
 * Represents what action has been executed on a collection
 *
 */
public enum ChangedAction { None, Add, Update, Remove, Reset }

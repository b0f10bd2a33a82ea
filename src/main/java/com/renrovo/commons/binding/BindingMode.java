/*
 * Lists the binding modes that a BindingSpecification can carry in its Mode field.
 */
package com.renrovo.commons.binding;

public enum BindingMode {
	Default,
	OneWay,
	OneWayOneTime,
	OneWayToSource,
	OneWayToSourceOneTime,
	TwoWay
	;
}

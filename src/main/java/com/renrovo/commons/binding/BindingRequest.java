/*
 * Groups a source object, a target object and the BindingSpecification that links them.
 */
package com.renrovo.commons.binding;

public class BindingRequest {
	public Object Source;
	public Object Target;
	public BindingSpecification Specification;
}

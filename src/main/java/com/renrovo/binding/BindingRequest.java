/*
 * Carries a binding specification together with the source and target objects it links.
 */
package com.renrovo.binding;

public class BindingRequest {
	public BindingSpecification Specification;
	public Object Source;
	public Object Target;
}

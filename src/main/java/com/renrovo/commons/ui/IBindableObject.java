/*
 * Declares a contract for objects that attach to an arbitrary data object and later detach.
 */
package com.renrovo.commons.ui;

public interface IBindableObject {
	public void bindTo(Object data);
	public void unbind();
}

/*
 * An action taking no argument and returning nothing, run through invoke.
 */
package com.renrovo.commons.reactive;

public interface VoidAction {
	void invoke();
}

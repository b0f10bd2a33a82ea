/*
 * Anything holding a resource or subscription that dispose releases.
 */
package com.renrovo.commons.reactive;

public interface IDisposable {
	void dispose();
}

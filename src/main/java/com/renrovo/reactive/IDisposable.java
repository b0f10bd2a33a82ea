/*
 * Releases a resource or ends a subscription when dispose is called.
 */
package com.renrovo.reactive;

public interface IDisposable {
	public void dispose();
}

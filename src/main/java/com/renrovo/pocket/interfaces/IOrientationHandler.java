/*
 * Contract with a single rotate operation that takes a String theme parameter.
 */
package com.renrovo.pocket.interfaces;

public interface IOrientationHandler {
    public void rotate(String theme);
}

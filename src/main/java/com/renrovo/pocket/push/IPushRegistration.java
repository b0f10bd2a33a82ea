/*
 * Contract for registering the device so it can receive pushes.
 */
package com.renrovo.pocket.push;

public interface IPushRegistration {
    void register();
}

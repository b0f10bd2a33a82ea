/*
 * Translates media settings into an Object whose type is left open.
 */
package com.renrovo.core.interfaces;

public interface IMediaTrackingTranslator {
    Object translateMediaSettings();
    
}

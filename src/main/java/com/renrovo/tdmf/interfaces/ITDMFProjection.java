/*
 * Converts a source into another object, optionally for a given tag.
 */
package com.renrovo.tdmf.interfaces;

public interface ITDMFProjection<T> {
    Object project(T source);
    Object project(T source, String forTag);
}

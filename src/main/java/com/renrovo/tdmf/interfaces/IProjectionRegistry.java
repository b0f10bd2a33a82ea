/*
 * Registers a projection under a string ID.
 */
package com.renrovo.tdmf.interfaces;

public interface IProjectionRegistry {

    public void registerProjection(String id, ITDMFProjection projection);

}

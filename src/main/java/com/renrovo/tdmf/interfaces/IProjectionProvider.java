/*
 * Looks up a projection by its string ID.
 */
package com.renrovo.tdmf.interfaces;

public interface IProjectionProvider {

    public ITDMFProjection projectionFor(String id);

}

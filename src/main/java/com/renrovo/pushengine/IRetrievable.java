package com.renrovo.pushengine;

import com.renrovo.common.Exceptional;

/**
 * Interface used to retrieve item for a given location
 *
 * @param <T> Generic type of the expected results
 */
public interface IRetrievable<T> {

	/**
	 * Returns an exceptional value of type T given the location string
	 * @param location
	 * @return
	 */
	public Exceptional<T> retrieve(String location);
}

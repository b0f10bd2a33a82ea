/*
 * Fetches a value by key, with success or failure carried in an Exceptional.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.Exceptional;

public interface IRetrievable<T>
{
	Exceptional<T> retrieve(String key);
}

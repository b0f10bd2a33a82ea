/*
 * Fetches data for a contract string, wrapped in an Exceptional result.
 */
package com.renrovo.tdmf.interfaces;

import com.renrovo.commons.common.Exceptional;

public interface IDataRetriever<T> {
    Exceptional<T> retrieve(String contract);
}

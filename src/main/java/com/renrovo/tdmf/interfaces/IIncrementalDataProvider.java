/*
 * Told that more data is needed for a given contract.
 */
package com.renrovo.tdmf.interfaces;

public interface IIncrementalDataProvider {
    void needsMoreData(String contract);
}

/*
 * Produces a view model object for a contract string.
 */
package com.renrovo.tdmf.interfaces;

public interface IViewModelFactory {
    Object viewModelFor(String contract);
}

/*
 * Gives the factory the AggregateMulticamViewModel that each multicam overlay binds its layout to.
 */
package com.renrovo.multicam.interfaces;

import com.renrovo.multicam.AggregateMulticamViewModel;

public interface IModuleMulticamViewModelLocator {
    AggregateMulticamViewModel getViewModel();
}

/*
 * Exposes an AggregateViewModel through one getter; ModuleTimeline binds it as a singleton.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.timeline.viewmodels.AggregateViewModel;

public interface IModuleTimelineViewModelsLocator
{
    AggregateViewModel getViewModel();
}

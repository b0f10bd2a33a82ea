/*
 * Adds a filterSelected command to the TDMF view model for the filter screen. When run, the
 * command looks up a target context for the chosen item. If one is found, it navigates there with
 * the item's Url and dismisses the filter dialog fragment, which it finds by its class-name tag.
 */
package com.renrovo.pocket.filter;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.TDMFViewModel;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.IIncrementalDataProvider;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.IProjectionMapFactory;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

public class FilterViewModel extends TDMFViewModel {
    private ICommand filterSelected;

    public FilterViewModel(IProjectionMapFactory mapFactory, IObservable<TDMFData> obs, final ITDMFItemExecutor itemExecutor, final INavigationManager navigationManager, IIncrementalDataProvider incrementalDataProvider, final String context, final IContextResolver contextResolver, final FragmentManager fragmentManager) {
        super(mapFactory, obs, itemExecutor, navigationManager, incrementalDataProvider, context);

        filterSelected = new ICommand() {
            @Override
            public boolean canExecute(Object obj) {
                // The command can always run; execute decides what happens.
                return true;
            }

            @Override
            public void execute(Object obj) {
                Item item = (Item)obj;
                String toContext = contextResolver.contextFor(item, context);
                // A null or empty target context means no navigation takes place and the dialog
                // stays open.
                if (toContext != null && !toContext.isEmpty()) {
                    navigationManager.navigate(toContext, item.Url);
                    // Found by the same tag the presenters pass to show. dismissAllowingStateLoss
                    // avoids the exception a normal dismiss throws after the state has been saved.
                    // The activity-hosted filter screen is not closed here.
                    DialogFragment fragment = (DialogFragment)fragmentManager.findFragmentByTag(FilterDialogFragment.class.getSimpleName());
                    if (fragment != null) {
                        fragment.dismissAllowingStateLoss();
                    }
                }
            }
        };
    }

    public ICommand getFilterSelected() {
        return filterSelected;
    }
}

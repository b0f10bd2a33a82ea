/*
 * Adds two commands to the framework view model, used for items picked from search and athlete
 * results. Each casts its argument to an Item and asks the context resolver which context the item
 * opens in. Only when that result is non-null and non-empty does it navigate to the item's URL and
 * then dismiss its dialog. The dialog is found by its class's simple name, the same tag the
 * presenters use when they show the search dialog.
 */
package com.renrovo.pocket.search;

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

public class SearchViewModel extends TDMFViewModel {

    /**
     * Handles a selection inside the search dialog; the argument must be an Item, or the cast
     * fails.
     */
    public ICommand SearchSelected;
    /**
     * Works the same way as SearchSelected but closes the AthleteDialogFragment instead.
     */
    public ICommand ExitResult;

    public SearchViewModel(final IProjectionMapFactory mapFactory, final IObservable<TDMFData> messages, final ITDMFItemExecutor itemExecutor,final INavigationManager navigationManager, final IIncrementalDataProvider incrementalDataProvider, final String context, final IContextResolver contextResolver, final FragmentManager fragmentManager) {
        super(mapFactory, messages,itemExecutor, navigationManager,incrementalDataProvider,context);


        SearchSelected = new ICommand(){
            @Override public boolean canExecute(Object o) { return true; }
            @Override public void execute(Object o) {
                Item item = (Item) o;
                String result = contextResolver.contextFor(item, context);
                // When the item resolves to no context, nothing happens and the dialog stays open.
                if(result!=null && !result.isEmpty()) {
                    navigationManager.navigate(result,item.Url);
                    // The tag lookup returns null when the dialog is not shown, which the check
                    // below allows for; dismissAllowingStateLoss still closes it after the
                    // activity's state has been saved.
                    DialogFragment dialog = (DialogFragment)fragmentManager.findFragmentByTag(SearchDialogFragment.class.getSimpleName());
                    if(dialog!=null)
                        dialog.dismissAllowingStateLoss();
                }
            }
        };
        ExitResult = new ICommand(){
            @Override public boolean canExecute(Object o) { return true; }
            @Override public void execute(Object o) {
                Item item = (Item) o;
                String result = contextResolver.contextFor(item, context);
                if(result!=null && !result.isEmpty()) {
                    navigationManager.navigate(result,item.Url);
                    // Looks the dialog up by AthleteDialogFragment's simple name, the only point
                    // where this command differs from SearchSelected.
                    DialogFragment dialog = (DialogFragment)fragmentManager.findFragmentByTag(AthleteDialogFragment.class.getSimpleName());
                    if(dialog!=null)
                        dialog.dismissAllowingStateLoss();
                }
            }
        };

    }
}

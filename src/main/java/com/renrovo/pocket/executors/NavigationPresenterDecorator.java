/*
 * Wraps another executor so that items opened from the menu first hide the navigation presenter
 * and reset the fragment back stack, then run the wrapped executor; other sources go straight
 * through.
 */
package com.renrovo.pocket.executors;

import android.app.FragmentManager;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.ItemExecutorBase;
import com.renrovo.tdmf.interfaces.INavigationPresenter;

public class NavigationPresenterDecorator extends ItemExecutorBase {

    private ItemExecutorBase executorBase;
    private INavigationPresenter navigationPresenter;
    private FragmentManager fragmentManager;

    public NavigationPresenterDecorator(ItemExecutorBase executorBase, INavigationPresenter navigationPresenter, FragmentManager fragmentManager) {
        this.executorBase = executorBase;
        this.navigationPresenter = navigationPresenter;
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
        // The match is exact and case-sensitive, and source must be non-null.
        if (source.equals("Menu")) {
            navigationPresenter.setNavigationPresent(false);
            clearBackStack();
        }
        return executorBase.execute(item, source);
    }

    private void clearBackStack() {
        //Clear back stack, keeping the first entry
        int i = fragmentManager.getBackStackEntryCount();
        // The count is read once before the loop, so 4 entries make j run from 1 to 3, popping
        // three and leaving one; 0 or 1 entries pop nothing.
        for (int j = 1; j < i; j++) {
            fragmentManager.popBackStackImmediate();
        }
    }
}

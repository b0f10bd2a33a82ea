/*
 * Controls the filter menu entry. A click asks the presenter to show the filter, and once an item
 * has been set, the entry is visible only while that item's Url is not empty.
 */
package com.renrovo.pocket.filter;

import android.view.MenuItem;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;

public class FilterMenuItemHandler implements IMenuItemHandler {
    private Item                item;
    private MenuItem            menuItem;
    private IFilterPresenter    filterPresenter;

    public FilterMenuItemHandler(IFilterPresenter presenter) {
        filterPresenter = presenter;
    }

    @Override
    public void onMenuItemClick() {
        filterPresenter.present();
    }

    @Override
    public void updateMenu() {
        // Until setValue has run, updateMenu leaves visibility unchanged; after that, setMenuItem
        // must already have been called.
        if (item != null) {
            menuItem.setVisible(!item.Url.isEmpty());
        }
    }

    @Override
    public void setValue(Object obj) {
        item = (Item)obj;
    }

    @Override
    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}

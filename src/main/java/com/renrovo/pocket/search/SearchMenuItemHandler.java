/*
 * Controls the search menu item from the current page item. updateMenu shows the entry only when
 * the item has a non-empty URL and search is active, and passes that URL to the presenter; a click
 * then asks the presenter to present.
 */
package com.renrovo.pocket.search;

import android.view.MenuItem;

import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;

public class SearchMenuItemHandler implements IMenuItemHandler {

    private MenuItem menuItem;
    private Item item;
    private ISearchPresenter searchPresenter;
    private SearchOverAllHandler searchHandler = SearchOverAllHandler.getSearchInstance();

    public SearchMenuItemHandler(ISearchPresenter presenter) {
        searchPresenter = presenter;
    }

    @Override
    public void onMenuItemClick() {
        searchPresenter.present();
    }

    @Override
    public void updateMenu() {
        // Does nothing until setValue has supplied an item. setMenuItem must have run before that
        // point, or menuItem is null here.
        if(item != null) {
            menuItem.setVisible(!item.Url.isEmpty() && searchHandler.isActiveSearch());
            searchPresenter.setUrl(item.Url);
        }
    }

    @Override
    public void setValue(Object value) {
        item = (Item) value;
    }

    @Override
    public void setMenuItem(MenuItem item) {
        menuItem = item;
    }
}

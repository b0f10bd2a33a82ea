/*
 * Opens the search dialog on phones. setUrl stores the search URL, and present passes it to the
 * shared SearchOverAllHandler before showing a new SearchDialogFragment. The fragment is tagged
 * with its simple class name, which is what SearchViewModel later uses to find and dismiss it.
 */
package com.renrovo.pocket.search;

import android.app.Activity;

public class SmartphoneSearchPresenter implements ISearchPresenter{
    private Activity activity;
    public String Url;
    private SearchOverAllHandler searchHandler = SearchOverAllHandler.getSearchInstance();

    public SmartphoneSearchPresenter(Activity activity){
        this.activity = activity;

    }

    @Override
    public void present() {
        SearchDialogFragment searchDialog = new SearchDialogFragment();
        // If setUrl was never called, Url is null and the handler stores "".
        searchHandler.setSearchUrl(Url);
        searchDialog.show(activity.getFragmentManager(), SearchDialogFragment.class.getSimpleName());

    }

    @Override
    public void setUrl(String url) {
        Url = url;
    }
}

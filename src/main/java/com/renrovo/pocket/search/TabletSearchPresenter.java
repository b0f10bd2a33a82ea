/*
 * The tablet counterpart of SmartphoneSearchPresenter, with the same steps. present hands the
 * stored URL to the shared SearchOverAllHandler and shows a new SearchDialogFragment. The fragment
 * is tagged with its class's simple name so that SearchViewModel can find it by that tag.
 */
package com.renrovo.pocket.search;

import android.app.Activity;

public class TabletSearchPresenter implements ISearchPresenter{
    private Activity activity;
    public String Url;
    private SearchOverAllHandler searchHandler =  SearchOverAllHandler.getSearchInstance();



    public TabletSearchPresenter(Activity activity){
        this.activity = activity;

    }

    @Override
    public void present() {
        SearchDialogFragment searchDialog = new SearchDialogFragment();
        // The URL has to be set on the handler before the dialog shows, since searches read it
        // from there.
        searchHandler.setSearchUrl(Url);
        searchDialog.show(activity.getFragmentManager(), SearchDialogFragment.class.getSimpleName());

    }

    @Override
    public void setUrl(String url) {
        Url = url;
    }
}

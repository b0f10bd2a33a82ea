/*
 * Holds process-wide search state and wires the search field in the action bar's custom view.
 * Presenters store the base search URL through setSearchUrl, SearchObserver records the current
 * screen context, and isActiveSearch combines that context with an exclusion list. Once
 * setEditTextListener has bound the views, submitting a query of three or more characters
 * URL-encodes it, appends it to the stored URL and navigates to the "SearchResult" context. A
 * click on the back image acts like the system back button.
 */
package com.renrovo.pocket.search;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.BindableImageView;
import com.renrovo.tdmf.interfaces.INavigationManager;

import java.util.ArrayList;
import java.util.List;

public class SearchOverAllHandler {
    /**
     * Contexts in which isActiveSearch reports false; the list is filled once, in the private
     * constructor.
     */
    private List<String> excludeSearchByContext = new ArrayList<>();
    private static SearchOverAllHandler searchInstance;
    private EditText searchText;
    private String url;
    private BindableImageView backImage;
    /**
     * Holds the encoded text of the last accepted query; it starts empty and is replaced on each
     * accepted search.
     */
    private String encodeQueryParameter = "";
    private boolean isSearchEnabled = true;
    private String currentContext;

    private SearchOverAllHandler() {
        excludeSearchByContext.add("PhotoListDetails");
        excludeSearchByContext.add("Photogallery");
        excludeSearchByContext.add("PhotoList");
        excludeSearchByContext.add("SearchResult");
    }

    /**
     * Lazily creates the single instance on first call and returns the same object afterwards, so
     * the presenters and SearchObserver all share one state.
     */
    public static SearchOverAllHandler getSearchInstance(){
        if (searchInstance == null) {
            searchInstance = new SearchOverAllHandler();
            return searchInstance;
        }

        return searchInstance;

    }

    /**
     * A null value is stored as "", so getSearchUrl never returns null once this has been called.
     */
    public void setSearchUrl(String value) {
        if(value == null)
            url = "";
        else
            url = value;
    }

    public String getSearchUrl() {
        return url;
    }

    /**
     * Must be called after the activity's action bar has a custom view containing the searchText
     * and close_dialog views, since both are looked up there.
     */
    public void setEditTextListener() {

        searchText = (EditText) App.getInstance().getBootstrapper().getActivity().getActionBar().getCustomView().findViewById(R.id.searchText);
        backImage = (BindableImageView)App.getInstance().getBootstrapper().getActivity().getActionBar().getCustomView().findViewById(R.id.close_dialog);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                // Only the keyboard's search action triggers a search, and only for two or more
                // characters past the first: "ab" does nothing, while "long jump" is encoded to
                // "long%20jump" and searched.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(v.getText().length() >= 3) {
                        encodeQueryParameter = Uri.encode(v.getText().toString());
                        searchAthlete();
                    }
                }
                // Returning true marks every editor action as handled, including ones that start
                // no search.
                return true;
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint is cleared on the first click so it does not sit behind the text the
                // user types.
                searchText.setHint("");
                showSoftKeyboard(searchText);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getBootstrapper().getActivity().onBackPressed();
            }
        });

    }

    public boolean isActiveSearch() {
        // If the current context is in the exclusion list, search is off; otherwise the result is
        // isSearchEnabled, which starts as true. A null context is not in the list.
        if(excludeSearchByContext.contains(currentContext))
            return false;
        return isSearchEnabled;
    }

    public void setCurrentContext(String value){
        currentContext = value;
    }


    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager)App.getInstance().getBootstrapper().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
    }

    public void showSoftKeyboard(EditText view) {
        // The keyboard is only requested when the view actually takes focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)App.getInstance().getBootstrapper().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void searchAthlete(){
        INavigationManager navigationManager = App.getInstance().getService(INavigationManager.class);
        // Navigation target is the base URL with the encoded query appended, e.g. a base of "" and
        // query "abc" gives "abc".
        navigationManager.navigate("SearchResult", getSearchUrl().concat(encodeQueryParameter));
    }
}

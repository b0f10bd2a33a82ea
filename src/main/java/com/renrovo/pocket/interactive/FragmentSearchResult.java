/*
 * Shows search results in a flow grid bound to the "SearchResult" view model, with a progress bar
 * until data arrives. onCreateView subscribes to the "SearchResult" data stream and lets only
 * Ready states through. Each Ready state refreshes the grid on the UI thread, hides the progress
 * bar and, half a second later, closes the soft keyboard. When its view or the fragment is torn
 * down, it reapplies the custom action bar, and onDestroy disposes the subscription.
 */
package com.renrovo.pocket.interactive;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.search.SearchOverAllHandler;
import com.renrovo.pocket.ui.BindableFlowGridMultipleView;
import com.renrovo.pocket.ui.BindableImageView;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.ui.BindableFragment;


public class FragmentSearchResult extends BindableFragment {

    private IViewBinder viewBinder;
    private IViewModelFactory viewModelFactory;
    private View rootView;
    private ViewModel viewModel;
    private IDisposable subscription;
    private EditText editText;
    private ProgressBar progress;
    private ActionBar actionBar;
    /**
     * Filled from the "params" argument in onCreateView.
     */
    public String url;

    private BindableImageView closeDialog;

    private IServiceLocator serviceLocator = App.getInstance();
    private ITDMFPublisher tdmfPublisher = null;
    private ITDMFObservableFactory observableFactory = null;
    private INavigationManager navigationManager = null;
    private Boolean isVisible = false;
    private SearchOverAllHandler searchHandler = SearchOverAllHandler.getSearchInstance();
    private BindableFlowGridMultipleView detailList;

    public String encodeQueryParameter;

    /**
     * Services are resolved when the fragment object is constructed, so App must be ready by then.
     */
    public FragmentSearchResult() {
        viewBinder = serviceLocator.getService(IViewBinder.class);
        viewModelFactory = serviceLocator.getService(IViewModelFactory.class);
        tdmfPublisher = serviceLocator.getService(ITDMFPublisher.class);
        observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
        navigationManager = serviceLocator.getService(INavigationManager.class);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        viewModel = (ViewModel) viewModelFactory.viewModelFor("SearchResult");
        // Passing null as the parent inflates a detached view bound to viewModel, which is
        // returned for the framework to attach.
        rootView = viewBinder.inflate(getActivity(), viewModel, R.layout.dialog_search_result, null);
        progress = (ProgressBar) rootView.findViewById(R.id.progressbar_generic_error);
        progress.setVisibility(View.VISIBLE);
        detailList = (BindableFlowGridMultipleView) rootView.findViewById(R.id.result_list);
        actionBar = getActivity().getActionBar();
        // getArguments must carry a bundle; if the "params" key is missing, url is left null.
        url = getArguments().getString("params");

        // The subscription is kept so onDestroy can dispose it; until then, each Ready item
        // triggers the UI update below.
        subscription = Observables.from(observableFactory.observableFor("SearchResult")).where(isReady()).subscribe(
                Observers.fromAction(new Action<TDMFData>() {
                    @Override
                    public void invoke(TDMFData tdmfData) {
                        // Every level catches and discards exceptions, so a null activity or
                        // adapter just skips the update.
                        try {
                        // Adapter and view changes must happen on the UI thread, so the work is
                        // posted there.
                        FragmentSearchResult.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                FragmentSearchResult.this.detailList.getAdapter().notifyDataSetChanged();
                                FragmentSearchResult.this.detailList.invalidate();
                                progress.setVisibility(View.GONE);
                                // A separate thread waits 500 ms before closing the keyboard, so
                                // the delay never blocks the UI thread.
                                Thread closeKeyboard = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(500);
                                            closeKeyboard();
                                        }catch (Exception e){}
                                    }
                                });
                                closeKeyboard.start();
                                } catch (Exception e){}
                            }
                        }); } catch (Exception e){}
                    }
                })
        );
        return rootView;
    }

    private void closeKeyboard(){
        // Uses the window token of the view that currently has focus; with no focused view this
        // throws, and the caller's catch absorbs it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Filters the stream so that only Ready data reaches the observer; any other state never
     * updates the grid.
     */
    private Func<TDMFData, Boolean> isReady() {
        return new Func<TDMFData, Boolean>()
        {
            @Override
            public Boolean invoke(final TDMFData tdmfData)
            {
                // A Failed state is recorded in isVisible but still filtered out, since it is not
                // Ready.
                if(tdmfData.getState() == TDMFData.State.Failed)
                {
                /* errore generico */
                    isVisible = true;
                }
                return tdmfData.getState() == TDMFData.State.Ready;
            }
        };
    }


    /* RESTORE CUSTOM ACTION BAR */
    private Runnable customActionBarRunnable = new Runnable() {

        // Reapplies the custom action bar: the title and home icon are hidden, the up arrow is
        // turned on, the custom layout is set, and the options menu is rebuilt. It runs only when
        // both this fragment's captured action bar and the bootstrapper activity's action bar
        // exist.
        @Override
        public void run() {
            if (actionBar != null && App.getInstance().getBootstrapper().getActivity().getActionBar() != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setCustomView(R.layout.custom_view_action_bar_rio2016);
                getActivity().invalidateOptionsMenu();
            }
        }
    };

    /**
     * Only defers to the superclass, as do onViewCreated, onViewStateRestored, onInflate, onStart,
     * onResume and onPause.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the action bar as soon as the view is torn down; onDetach runs the same steps
        // again and reapplies identical settings.
        this.customActionBarRunnable.run();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops further updates after the fragment is gone; the field is null if
        // onCreateView never ran.
        if (subscription != null) subscription.dispose();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        /* riporta la actionbar nel bootstrapper */
        this.customActionBarRunnable.run();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stores nothing in outState and skips the superclass call, so this fragment adds no saved
     * state of its own.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {

    }

}

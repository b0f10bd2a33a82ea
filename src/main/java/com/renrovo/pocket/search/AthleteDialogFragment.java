/*
 * Shows athlete search results in a dialog and lets the user start a new search from it.
 * onCreateView binds the layout to the view model for the "SearchResult" context and subscribes to
 * that context's data. Each time the data reaches the Ready state, the list is refreshed and the
 * progress bar hidden one second later. Submitting three or more characters opens a new instance
 * of this dialog for the new query, publishes the query URL and dismisses the current dialog after
 * one second. The close button navigates to the "AthleteHub" context rather than dismissing.
 */
package com.renrovo.pocket.search;

import android.app.DialogFragment;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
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

public class AthleteDialogFragment extends DialogFragment {
    private EditText editText;
    /**
     * Holds the last submitted search text, URL-encoded; it is appended to url to form the query
     * URL.
     */
    public String encodeQueryParameter;
    private ViewModel viewModel;
    private View rootView;
    private BindableImageView closeDialog;
    /**
     * Base query URL taken from the "params" argument; each search appends encodeQueryParameter to
     * it.
     */
    public String url;
    private BindableFlowGridMultipleView list;
    private ProgressBar progress;

    private IServiceLocator serviceLocator = App.getInstance();
    private IViewBinder viewBinder = serviceLocator.getService(IViewBinder.class);
    private IViewModelFactory viewModelFactory = serviceLocator.getService(IViewModelFactory.class);
    private ITDMFPublisher tdmfPublisher = serviceLocator.getService(ITDMFPublisher.class);
    private ITDMFObservableFactory tdmfObservableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
    private ITDMFObservableFactory observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
    private IDisposable subscription;
    private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the athleteAnimation window animation applies again. A search
        // switches it to noAnimation before the dialog is dismissed.
        this.getDialog().getWindow().setWindowAnimations(com.renrovo.pocket.olympics.R.style.athleteAnimation);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = (ViewModel) viewModelFactory.viewModelFor(AthleteResultConstants.CONTEXT);

        rootView = viewBinder.inflate(getActivity(), viewModel, R.layout.dialog_search_result, null);

        closeDialog = (BindableImageView) rootView.findViewById(R.id.close_dialog);
        editText = (EditText) rootView.findViewById(R.id.searchText);
        list = (BindableFlowGridMultipleView) rootView.findViewById(R.id.result_list);
        progress = (ProgressBar) rootView.findViewById(R.id.progressbar_generic_error);
        // The spinner stays visible until Ready data has been applied to the list.
        progress.setVisibility(View.VISIBLE);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationManager.navigate("AthleteHub",navigationManager.getUrlFromContext("AthleteHub"));
            }
        });

        // Using SoftKeyboard Search Button
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Requires the search action and at least three characters: "Li" is ignored and
                // "Lim" starts a search. Every action returns true, so the editor never handles
                // any action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                        v.getText().length() >= 3) {
                    AthleteDialogFragment.this.getDialog().getWindow().setWindowAnimations(com.renrovo.pocket.olympics.R.style.noAnimation);
                    encodeQueryParameter = Uri.encode(v.getText().toString());
                    searchAthlete();
                }
                return true;
            }
        });

        // Arguments must be set before the view is created. Without them getArguments() returns
        // null and this line throws.
        url = getArguments().getString("params");
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is requested before the keyboard toggle so that the keyboard's input goes
                // to this field.
                editText.setHint("");
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                showKeyboard();
            }
        });

        // Only Ready data passes isReady, and each such item schedules one delayed refresh. The
        // subscription is kept so that onDestroy can dispose it.
        subscription = Observables
                .from(observableFactory.observableFor(AthleteResultConstants.CONTEXT))
                .where(isReady())
                .subscribe(Observers.fromAction(new Action<TDMFData>() {
                    @Override
                    public void invoke(TDMFData configData) {
                        try {
                            // The one-second delay runs on rootView's message queue. Exceptions
                            // thrown while scheduling or while refreshing are caught and ignored.
                            rootView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        list.getAdapter().notifyDataSetChanged();
                                        list.invalidate();
                                        progress.setVisibility(View.GONE);
                                    } catch (Exception e) {

                                    }
                                }
                            }, 1000);

                        } catch (Exception ex) {
                        }

                    }
                }));

        return rootView;
    }

    /**
     * Filter for the subscription: it returns true only when the data's state is Ready, so every
     * other state leaves the list and the spinner untouched.
     */
    private Func<TDMFData, Boolean> isReady() {
        return new Func<TDMFData, Boolean>() {
            @Override
            public Boolean invoke(TDMFData data) {
                return data.getState() == TDMFData.State.Ready;
            }
        };
    }


    @Override
    public int getTheme() {
        return com.renrovo.pocket.olympics.R.style.DialogAnimation;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These null checks cover a fragment that is destroyed before onCreateView has run.
        if(viewModel != null){
            viewModel.dispose();
        }

        // Disposing Subscription
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * The query URL is url followed by the encoded text; typing "Li Na" appends "Li%20Na". A new
     * dialog is opened for the SearchResult context before the URL is published. This dialog is
     * dismissed a second later with state loss allowed, so the dismissal still goes ahead after
     * the activity state is saved.
     */
    private void searchAthlete() {
        navigationManager.openDialog(AthleteResultConstants.CONTEXT, url.concat(encodeQueryParameter), AthleteDialogFragment.class.getName(), url);
        tdmfPublisher.publishTDMF(AthleteResultConstants.CONTEXT, url.concat(encodeQueryParameter));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 1000);

    }

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    /**
     * Toggles the soft keyboard rather than forcing it, so a tap while the keyboard is showing can
     * hide it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}

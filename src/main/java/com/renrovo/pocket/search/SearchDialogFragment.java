/*
 * Shows the search input dialog and starts an athlete search from it. While the dialog exists, it
 * relays every data item from the current navigation context into the "Search" context. Submitting
 * three or more characters navigates to the "SearchResult" context with the shared search
 * handler's URL plus the encoded text. It then hides the keyboard and dismisses the dialog one
 * second later. Tablets get a device-default dialog sized inside the display; phones get a
 * full-screen dialog with the DialogAnimation style.
 */
package com.renrovo.pocket.search;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.ui.BindableImageView;
import com.renrovo.pocket.utils.ScreenUtils;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.interfaces.ITDMFPublisher;
import com.renrovo.tdmf.interfaces.IViewModelFactory;

public class SearchDialogFragment extends DialogFragment {

    private EditText editText;
    /**
     * Holds the last submitted search text, encoded with Uri.encode.
     */
    public String encodeQueryParameter;
    private ViewModel viewModel;
    private View rootView;
    private BindableImageView closeDialog;

    private IServiceLocator serviceLocator = App.getInstance();
    private IViewBinder viewBinder = serviceLocator.getService(IViewBinder.class);
    private IViewModelFactory viewModelFactory = serviceLocator.getService(IViewModelFactory.class);
    private ITDMFPublisher tdmfPublisher = serviceLocator.getService(ITDMFPublisher.class);
    private ITDMFObservableFactory tdmfObservableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
    private IDisposable subscription;
    private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);
    private ITDMFObservableFactory observableFactory = serviceLocator.getService(ITDMFObservableFactory.class);
    private boolean lockMode=false;
    /**
     * Shared handler instance; its base search URL is read when a search is submitted, not when
     * the dialog is created.
     */
    private SearchOverAllHandler searchHandler = SearchOverAllHandler.getSearchInstance();

    @Override
    public void onStart() {
		super.onStart();
		Dialog d = getDialog();
		// getDialog() is null when the fragment is not shown as a dialog, so all sizing is skipped
		// in that case.
		if (d != null) {
            if(ScreenUtils.isTablet(getActivity())){
                // On tablets a touch outside the dialog does not close it; the close button or
                // back still does.
                d.setCanceledOnTouchOutside(false);
                final Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
                //offset
                int offsetWidthDialog = (mDisplay.getWidth() * 30) / 100;
                int offsetHeightDialog = (mDisplay.getHeight() * 30) / 100;

                d.getWindow().setLayout(mDisplay.getWidth() - offsetHeightDialog, mDisplay.getHeight() -offsetHeightDialog);
            }else {
                d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
			// Replaces the theme's window background with a transparent one, so only the inflated
			// layout draws.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is chosen by device type in the same way getTheme chooses it, so both paths
        // give the same theme.
        if(ScreenUtils.isTablet(getActivity())){
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Dialog);
        }else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogAnimation);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = (ViewModel) viewModelFactory.viewModelFor(SearchConstants.CONTEXT);

        rootView = viewBinder.inflate(getActivity(), viewModel, R.layout.dialog_search, null);

        closeDialog= (BindableImageView) rootView.findViewById(R.id.close_dialog);
        editText = (EditText) rootView.findViewById(R.id.searchText);

        setCancelable(true);

        // Subscribes to the context that is current when the view is created, not to any later
        // one. Each item is republished unchanged under the Search context.
        subscription = tdmfObservableFactory.observableFor(navigationManager.getCurrentContext()).subscribe(Observers.fromAction(new Action<TDMFData>() {
            @Override
            public void invoke(TDMFData tdmfData) {
                tdmfPublisher.publishTDMF(SearchConstants.CONTEXT, tdmfData);
            }
        }));

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Using SoftKeyboard Search Button
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same rule as the results dialog: the search key plus three or more characters,
                // so "abc" starts a search and "ab" does not. Every action is reported as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                        v.getText().length() >= 3) {
                    getDialog().getWindow().setWindowAnimations(com.renrovo.pocket.olympics.R.style.noAnimation);
                    encodeQueryParameter = Uri.encode(v.getText().toString());
                    searchAthlete();
                    closeKeyboard();
                }
                return true;
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setHint("");
                showSoftKeyboard(editText);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These null checks cover a fragment destroyed before onCreateView has run. Disposing the
        // subscription stops the relay into the Search context.
        if(viewModel != null){
            viewModel.dispose();
        }

        // Disposing Subscription
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public int getTheme() {
        return ScreenUtils.isTablet(getActivity()) ? android.R.style.Theme_DeviceDefault_Dialog : R.style.DialogAnimation;
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard only if it was not forced open.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    public void showSoftKeyboard(EditText view) {
        // The keyboard is requested only if the field actually took focus.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void searchAthlete() {
        // The navigation target is the handler's URL plus the encoded text, with "Li Na" becoming
        // "Li%20Na". Dismissal waits one second and allows state loss, so it still goes ahead
        // after the activity state is saved.
        navigationManager.navigate(AthleteResultConstants.CONTEXT, searchHandler.getSearchUrl().concat(encodeQueryParameter));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 1000);

    }
}

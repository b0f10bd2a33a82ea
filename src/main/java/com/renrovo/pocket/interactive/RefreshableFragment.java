/*
 * Base fragment that adds pull-to-refresh and shared load-status handling to bindable content
 * screens. A pull reloads the current location through the navigation manager, and the spinner
 * stops at the first data that is not in the Loading state. Load-status broadcasts drive the
 * activity's indeterminate progress indicator and, on failure, replace the content with an
 * ErrorFragment. Two static flags are shared by every instance. One limits the status receiver to
 * a single registration, and the other limits the error screen to one display until an instance is
 * destroyed.
 */
package com.renrovo.pocket.interactive;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.TDMFIntent;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.TDMFData;
import com.renrovo.tdmf.interfaces.INavigationManager;
import com.renrovo.tdmf.interfaces.ITDMFObservableFactory;
import com.renrovo.tdmf.ui.BindableFragment;

public class RefreshableFragment extends BindableFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so it is shared across all instances: after the first attach registers its receiver,
     * later instances skip registering until some instance's onDestroy clears it.
     */
    private static boolean                      isAlreadyRegistered = false;
    public static final String                  errorTag          = "Error";
    /**
     * Static guard so a FAILED broadcast opens the error screen at most once; onDestroy resets it.
     */
    private static boolean                      isAlreadyCalled     = false;
    private SwipeRefreshLayout                  swipeRefreshLayout;
    private IServiceLocator                     serviceLocator =        App.getInstance();
    private INavigationManager                  navigationManager       = serviceLocator.getService(INavigationManager.class);
    private ITDMFObservableFactory              observableFactory       =       serviceLocator.getService(ITDMFObservableFactory.class);

    private final BroadcastReceiver             tdmfReceiver          = new TDMFStatusUpdateReceiver();
    private final IntentFilter                  tdmfFilter            = new IntentFilter(TDMFIntent.READY);


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout may lack the refresh view, so it stays null and both setup and onRefresh
        // check it before use.
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.progress1, R.color.progress2, R.color.progress3, R.color.progress4);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
    }

    @Override
    public void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // LOADING and FAILED are added to a filter that starts with READY, and this must happen
        // before registration so the receiver gets all three actions.
        tdmfFilter.addAction(TDMFIntent.LOADING);
        tdmfFilter.addAction(TDMFIntent.FAILED);
        if(!isAlreadyRegistered)
        {
            App.getLocalBroadcastManagerInstance().registerReceiver(tdmfReceiver, tdmfFilter);
            isAlreadyRegistered = true;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        showActionBar();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters this instance's receiver and clears both static flags, so the next attached
        // instance can register and show an error again.
        App.getLocalBroadcastManagerInstance().unregisterReceiver(tdmfReceiver);
        isAlreadyRegistered = false;
        isAlreadyCalled = false;
    }

    private void showProgressBar()
    {
        getActivity().setProgressBarIndeterminateVisibility(true);
    }

    private Func<TDMFData, Boolean> notLoading() {
        return new Func<TDMFData, Boolean>()
        {
            @Override
            public Boolean invoke(final TDMFData tdmfData) {
                // Passes through only the Ready or Failed states, or any other state except
                // Loading, so the refresh spinner stops once a load has finished, whether or not
                // it succeeded.
                return tdmfData.getState() != TDMFData.State.Loading;
            }
        };
    }

    private void hideProgressBar()
    {
        getActivity().setProgressBarIndeterminateVisibility(false);
    }

    private void showError(final Bundle extras)
    {
        hideProgressBar();
        // Replaces the main container with an ErrorFragment built from the failure broadcast's
        // extras, and adds it to the back stack under the "Error" tag so Back returns to the
        // earlier content.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final ErrorFragment errorFragment = new ErrorFragment();
        errorFragment.setArguments(extras);
        transaction.replace(R.id.container, errorFragment, errorTag);
        transaction.addToBackStack(errorTag);
        transaction.commit();
    }

    /**
     * Leaves outState empty and does not call the superclass, so no state is saved for this
     * fragment.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
    }

    private class TDMFStatusUpdateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (intent.getAction().equalsIgnoreCase(TDMFIntent.READY)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressBar();
                        }
                    });
                }
            } else if(intent.getAction().equalsIgnoreCase(TDMFIntent.LOADING)) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgressBar();
                        }
                    });
                }
            } else if(intent.getAction().equalsIgnoreCase(TDMFIntent.FAILED)) {
                if(getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the UI thread, so only the first FAILED broadcast opens
                            // the error screen while the flag is set.
                            if(!isAlreadyCalled) {
                                showError(intent.getExtras());
                                isAlreadyCalled = true;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Reloading first and then subscribing to the current context's observable means the
        // spinner waits for the result of this reload.
        navigationManager.reload(getLocation());
        Observables.from(observableFactory.observableFor(navigationManager.getCurrentContext()))
                .where(notLoading())
                .observeOn(UiThreadScheduler.instance)
                .subscribe(Observers.fromAction(new Action<TDMFData>() {
                    @Override
                    public void invoke(final TDMFData tdmfData) {
                        if (swipeRefreshLayout != null) {
                            // Only stops the spinner; the bound views get the new data through
                            // their own binding.
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }));
    }

    /**
     * Shows the action bar if it is hidden and makes the activity's spacer visible, undoing the
     * layout a full-screen fragment may have left; nothing happens when the activity has no action
     * bar.
     */
    private void showActionBar() {
        if (getActivity().getActionBar() != null) {
            if (! getActivity().getActionBar().isShowing()) {
                getActivity().getActionBar().show();
            }
            View spacer = getActivity().findViewById(R.id.actionBarSpacer);
            if (spacer != null) {
                spacer.setVisibility(View.VISIBLE);
            }

        }
    }





}

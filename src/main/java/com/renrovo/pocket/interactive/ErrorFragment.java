/*
 * Shows a generic error screen with a message chosen from its arguments, a retry button and
 * pull-to-refresh. Both retry paths ask the navigation manager to reload. Destroying the fragment
 * pops the back stack through the current context's entry, and reloads unless a refresh already
 * did so.
 */
package com.renrovo.pocket.interactive;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.interfaces.IServiceLocator;
import com.renrovo.pocket.olympics.R;
import com.renrovo.tdmf.FragmentHandler;
import com.renrovo.tdmf.interfaces.INavigationManager;

public class ErrorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private IServiceLocator serviceLocator = App.getInstance();

    private INavigationManager navigationManager = serviceLocator.getService(INavigationManager.class);

    private FragmentHandler fragmentHandler = serviceLocator.getService(FragmentHandler.class, "service_fragment_handler_main");

    private SwipeRefreshLayout swipeRefreshLayout;
    private Button retry;
    private TextView error_message;
    private boolean reloading = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.generic_error, container, false);
        retry = (Button) rootView.findViewById(R.id.retry);
        error_message = (TextView) rootView.findViewById(R.id.error_message);

        // Logs every back-stack entry name under the "STACK" tag; it changes no state.
        for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
            Log.d("STACK", getFragmentManager().getBackStackEntryAt(i).getName());
        }

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        getActivity().setProgressBarIndeterminateVisibility(false);

        // getArguments must return a bundle here, since it is read without a null check.
        Bundle bundle = getArguments();

        // isConnected può contenere true o false ovvero se ho connessione ed il problema è sul backend
        // oppure se non ho proprio connessione

        if (bundle.get("isConnected") != null) {

            if (bundle.getBoolean("isConnected"))
                error_message.setText(R.string.renrovo_technical_problems);
            else error_message.setText(R.string.renrovo_no_connection);

        }


        // The checks run in order and later ones overwrite earlier text. For example, arguments
        // with isConnected=false and isMessageError="Timeout" end up showing "Timeout".
        if (bundle.get("isContentNull") != null)
            error_message.setText(R.string.renrovo_data_not_available);


        // Because the key is present, the empty default only applies when its value is not a
        // String.
        if (bundle.get("isMessageError") != null)
            error_message.setText(bundle.getString("isMessageError", ""));

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(R.color.progress1, R.color.progress2, R.color.progress3, R.color.progress4);
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // The button reuses onRefresh, so tapping retry and pulling down behave the same way.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        return rootView;
    }

    @Override
    public void onRefresh() {

        // Stops the spinner at once; reload progress is not shown on this screen.
        if( swipeRefreshLayout != null )
            swipeRefreshLayout.setRefreshing(false);
        // Set before reload so that onDestroy, if it follows, does not ask for a second reload.
        reloading = true;
        navigationManager.reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // POP_BACK_STACK_INCLUSIVE removes the entry named by the current context along with every
        // entry above it.
        getFragmentManager().popBackStack(navigationManager.getCurrentContext(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!reloading)
            navigationManager.reload();

    }

}

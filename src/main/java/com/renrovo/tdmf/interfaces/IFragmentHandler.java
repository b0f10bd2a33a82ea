package com.renrovo.tdmf.interfaces;

import android.app.DialogFragment;
import android.app.Fragment;

import com.renrovo.commons.reactive.IObservable;

/**
 * Displays fragments and dialogs, removes them by navigation context, and publishes context
 * changes as a stream.
 */
public interface IFragmentHandler
{
	/**
	 * Show the passed fragment
	 * @param fragment The fragment to show
	 * @param context The context to navigate if an event is triggered from inside the fragment
	 * @param replaceCurrent true if this is a top level navigation
     */
	void show(final Fragment fragment, final String context, final boolean replaceCurrent, boolean isForward);

    /***
     * Create a fragment transaction to handle a secondary modal fragment creation
     * @param fragment The fragment to display
     * @param replaceCurrent true if the transaction should replace the latest added fragment, otherwise the fragment is added overlapping
     */
    void openDialog(final DialogFragment fragment, final String tag, final String context, final boolean replaceCurrent, boolean overlapFullScreen);

    /***
     * Retrieves the observable stream of context change notifications
     */
    IObservable<String> contextChangeNotifications();

    /**
     * Removes the fragment bound to a specified navigation context, with an error message
     * @param navigationContext The navigation context of the fragment to be removed
     */
    void removeFragmentBeforeError(String navigationContext);
}

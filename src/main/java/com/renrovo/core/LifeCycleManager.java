/*
 * Tracks a lifecycle state, notifies listeners of each change, and closes the host activity while
 * returning results. Each close variant copies the path composer entries into the outgoing extras
 * and delivers them as a broadcast or as the activity result. Unless the configuration is multicam
 * or modal, it then steps the state through ExitFromDiva and Destroyed, and it finishes the
 * activity in every case.
 */
package com.renrovo.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.bootstrap.ModuleDivaConfig;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

public class LifeCycleManager implements ILifeCycleManager {
	
	@IInjector.Inject
	private Activity activity;
	@IInjector.Inject
	private IPathComposer pathComposer;
	@IInjector.Inject
	private ModuleDivaConfig configDiva;
	
	private List<ILifeCycleListener> listeners;
	private State currentState;
	
	@IInjector.InjectCompleted
	protected void created() {
		currentState = State.None;
		// A copy-on-write list lets listeners add or remove themselves during notification without
		// disturbing the loop in setCurrentState.
		listeners = new CopyOnWriteArrayList<ILifeCycleManager.ILifeCycleListener>();
	}
	
	@Override
	public void addListener(ILifeCycleListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ILifeCycleListener listener) {
		listeners.remove(listener);
	}

	@Override
	public State getCurrentState() {
		return currentState;
	}

	@Override
	public Bundle getArguments() {
		// Never returns null: an activity launched without extras gets an empty Bundle.
		Bundle result = activity.getIntent().getExtras();
		if(result == null) {
			result = new Bundle();
		}
		
		return result;
	}
	
	@Override
	public void closeWithBroadcast(Bundle resultData) {
			Intent resultIntent = new Intent();
			Bundle resultBundle = new Bundle(resultData);
			// Path composer entries are added after resultData, so on a shared key the composer's
			// value wins.
			resultBundle.putAll(bundleFromPathComposer());
			resultIntent.putExtras(resultBundle);
            // The result goes out as this broadcast; no activity result is set on this path.
            resultIntent.setAction(ExtraKeys.ACTION_ENTITLEMENT_RESULT);
            activity.sendBroadcast(resultIntent);
       if(!configDiva.multicam  && !configDiva.modal) {
    	   	// Two transitions, so each listener is told the old state to ExitFromDiva, then
    	   	// ExitFromDiva to Destroyed.
    	   	setCurrentState(State.ExitFromDiva);
    	   	setCurrentState(State.Destroyed);
    	 }
        activity.finish();		
	}

	@Override
	public void close() {
		Intent resultIntent = new Intent();
		resultIntent.putExtras(bundleFromPathComposer());
		// RESULT_OK with only the path composer entries; close(int, Bundle) lets the caller choose
		// the code and add extras.
		activity.setResult(Activity.RESULT_OK, resultIntent);
		if(!configDiva.multicam && !configDiva.modal) {
			setCurrentState(State.ExitFromDiva);
        	setCurrentState(State.Destroyed);
        }
        activity.finish();
	}

	@Override
	public void close(int result,Bundle resultData) {
		Intent resultIntent = new Intent();
		Bundle resultBundle = new Bundle(resultData);
		resultBundle.putAll(bundleFromPathComposer());
		resultIntent.putExtras(resultBundle);
		activity.setResult(result, resultIntent);
		if(!configDiva.multicam && !configDiva.modal) {
			setCurrentState(State.ExitFromDiva);
        	setCurrentState(State.Destroyed);
        }
        activity.finish();
	}
	
	@Override
	public void setCurrentState(State newState) {
		
		// There is no check for an unchanged state, so setting the current state again still
		// notifies every listener.
		State oldState = currentState;
		currentState = newState;
		
		for(ILifeCycleListener listener: listeners) {
			listener.onStatuChanged(oldState, newState);
		}
	}
	
	private Bundle bundleFromPathComposer() {
		Bundle result = new Bundle();
		Map<String, String> entries = pathComposer.getEntries();
		// Each entry is stored as a String extra under its own key.
		for(String key: entries.keySet()) {
			result.putString(key, entries.get(key));
		}
		return result;
	}
}

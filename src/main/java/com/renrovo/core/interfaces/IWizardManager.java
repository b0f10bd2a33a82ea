/*
 * Opens and closes a wizard and exposes an observable of its open flag.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.IObservable;

public interface IWizardManager {

	void open(boolean location);
	IObservable<Boolean> getSubjectWizardOpen();
	void close();
	
}

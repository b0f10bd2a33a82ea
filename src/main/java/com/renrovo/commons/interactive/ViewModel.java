/*
 * Base view model that publishes changed property names through one subject: subclasses call
 * raisePropertyChanged, and observers subscribe through onPropertyChanged.
 */
package com.renrovo.commons.interactive;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.INotifyPropertyChanged;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;

public class ViewModel implements ILoggable, INotifyPropertyChanged, IDisposable {
	private ISubject<String> propertyChanges		 = new Subject<String>();
	/**
	 * Starts as NullLogger.instance, so subclasses can log before setLogger is called.
	 */
	protected ILogger		 logger					 = NullLogger.instance;
	
	protected void raisePropertyChanged(final String property) {
		this.propertyChanges.onNext(property);
	}

	@Override
	public IObservable<String> onPropertyChanged() {
		return this.propertyChanges;
	}
	
	@Override
	public void dispose() {
		this.propertyChanges.dispose();
	}

	@Override
	public void setLogger(ILogger logger) {
		// Stores the logger obtained from the given one for this instance, not the argument
		// itself.
		this.logger = logger.getLogger(this);
		
	}
}

/*
 * A disposable, loggable link whose data context can be read and replaced.
 */
package com.renrovo.binding.interfaces;

import com.renrovo.common.ILoggable;
import com.renrovo.reactive.IDisposable;

public interface IBindingAssociation extends ILoggable, IDisposable {
	Object getDataContext();
	void setDataContext(Object value);
}

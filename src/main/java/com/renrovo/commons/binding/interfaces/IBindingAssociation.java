/*
 * Declares a disposable, loggable association whose data context can be read or replaced.
 */
package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.common.ILoggable;
import com.renrovo.commons.reactive.IDisposable;

public interface IBindingAssociation extends ILoggable, IDisposable {

	Object getDataContext();

	void setDataContext(Object value);

}

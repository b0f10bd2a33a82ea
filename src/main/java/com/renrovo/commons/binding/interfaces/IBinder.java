/*
 * Declares binding a view to a view model by a binding string, yielding associations.
 */
package com.renrovo.commons.binding.interfaces;

import com.renrovo.commons.common.ILoggable;

import java.util.List;

public interface IBinder extends ILoggable {
	
	List<IBindingAssociation> bind(Object view, Object viewModel, String bindingString);
}

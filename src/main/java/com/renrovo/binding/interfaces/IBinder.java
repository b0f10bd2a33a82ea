/*
 * Binds a source object to a target under a type string, returning the created associations.
 */
package com.renrovo.binding.interfaces;

import com.renrovo.common.ILoggable;

import java.util.List;

public interface IBinder extends ILoggable {

	public List<IBindingAssociation> bind(Object source, Object target, String type);

}

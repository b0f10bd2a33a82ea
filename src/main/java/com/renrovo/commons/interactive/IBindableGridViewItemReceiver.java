/*
 * Receives an object from a grid item with its click kind.
 */
package com.renrovo.commons.interactive;

public interface IBindableGridViewItemReceiver {

	public static enum EVENT_TYPE { CLICK, LONGCLICK };
	
	void receiveObject (Object obj, EVENT_TYPE type);
}

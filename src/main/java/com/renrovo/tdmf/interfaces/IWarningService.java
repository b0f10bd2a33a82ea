/*
 * Takes a warning made of a title and a message.
 */
package com.renrovo.tdmf.interfaces;

public interface IWarningService {
	void warn(String title, String message);
}

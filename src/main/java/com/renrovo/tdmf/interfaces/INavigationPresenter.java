/*
 * Gets and sets flags for whether navigation is present and allowed.
 */
package com.renrovo.tdmf.interfaces;

public interface INavigationPresenter
{
	void setNavigationPresent(boolean value);

	boolean isNavigationPresent();

    void setNavigationAllowed(boolean value);

    boolean isNavigationAllowed();
}

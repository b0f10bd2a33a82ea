/*
 * Provides a do-nothing navigation manager as one shared instance, since the constructor is
 * private. Every navigation, dialog and reload call returns without effect, and the two string
 * queries return an empty string instead of null. Callers can hold it wherever no real manager is
 * available.
 */
package com.renrovo.tdmf;

import com.renrovo.tdmf.interfaces.INavigationManager;

public final class NullNavigationManager
		implements INavigationManager {

	public final static INavigationManager instance = new NullNavigationManager();

	private NullNavigationManager()
	{
	}

	@Override
	public void navigate(String context, String location) {
	}

	@Override
	public void openDialog(String context, String location, String className,
			Object param) {

	}

	@Override
	public void closeAllDialogs(String context) {

	}

	@Override
	public void navigateReplacing(String context, String location) {
	}

	@Override
	public void navigateWithNoNavigateFlag(String context, String location){
	}

	@Override
	public void navigateToPhoto(String context, String location, Item item) {

	}

	@Override
	public void reload() {
	}

	@Override
	public void reload(String location) {
	}

	@Override
	public void reloadThirRail() {
	}

	@Override
	public String getCurrentContext() {
		return "";
	}

	@Override
	public void addThirdRail(String context, String url) {

	}

	@Override
	public String getUrlFromContext(String context) {
		return "";
	}
}

/*
 * Navigation operations keyed by a context string: several ways to navigate to a target, reloads,
 * closing and opening dialogs, third-rail handling, and looking up the current context and the URL
 * for a context.
 */
package com.renrovo.tdmf.interfaces;

import com.renrovo.tdmf.Item;

public interface INavigationManager {
    void closeAllDialogs(String context);
	void navigate(String context, String contextTarget);
	void navigateWithNoNavigateFlag(String context, String contextTarget);
	void navigateReplacing(String context, String contextTarget);
	void navigateToPhoto(String context, String contextTarget, Item item);
	void reload(String context);
	void reload();
	String getCurrentContext();
	void reloadThirRail();
	void addThirdRail(String context, String itemId);
	void openDialog(String context, String Url, String title, Object settingsValue);
	String getUrlFromContext(String context);
}

/*
 * Keeps a share menu entry in step with the current item. setValue stores the item and, once
 * setMenuItem has supplied the action provider, gives the provider a plain-text send intent.
 * updateMenu shows the entry only for an item with a non-empty Url. setMenuItem has to run before
 * setValue for the intent to be set.
 */
package com.renrovo.tdmf;

import android.content.Intent;
import android.view.MenuItem;

import com.renrovo.pocket.search.ShareCustomProvider;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;

public class ShareMenuItemHandler implements IMenuItemHandler
{
	private MenuItem menuItem;
	private Item item;
	private ShareCustomProvider shareActionProvider;
	
	@Override
	public void onMenuItemClick() {
		
	}
	
	@Override
	public void updateMenu()
	{
		if(item != null)
			menuItem.setVisible(!item.Url.isEmpty());
	}

	@Override
	public void setValue(Object item) {
		this.item = (Item)item;
		if(shareActionProvider != null)
			shareActionProvider.setShareIntent(getShareIntent(this.item));
	}

	@Override
	public void setMenuItem(MenuItem item) {
		this.menuItem = item;
		this.shareActionProvider = (ShareCustomProvider) menuItem.getActionProvider();
	}
	
	private Intent getShareIntent(Item item) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, item.Title);
        // The shared text is the title, then " - ", then the URL.
        intent.putExtra(Intent.EXTRA_TEXT, item.Title + " - " + item.Url);
        return intent;
	}
}

/*
 * Takes a menu item and value, refreshes the menu, handles clicks.
 */
package com.renrovo.tdmf.interfaces;

import android.view.MenuItem;

public interface IMenuItemHandler {
    void setMenuItem(MenuItem item);
    void setValue(Object value);
    void updateMenu();

    //click handling
    void onMenuItemClick();
}

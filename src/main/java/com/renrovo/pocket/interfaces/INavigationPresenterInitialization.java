/*
 * Setter-injection contract that hands a navigation component the support-library drawer toggle,
 * drawer ListView and DrawerLayout; the interface itself imposes no call order.
 */
package com.renrovo.pocket.interfaces;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.widget.ListView;

public interface INavigationPresenterInitialization {
    public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle);
    public void setDrawerListView(ListView drawerListView);
    public void setDrawerLayout(DrawerLayout drawerLayout);
}

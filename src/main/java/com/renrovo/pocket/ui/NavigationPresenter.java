/*
 * Opens, closes and locks a navigation drawer. The constructor subscribes to a stream of context
 * names, and each name received locks the drawer closed when it is "Splash" and unlocks it
 * otherwise. The drawer layout and list view are set through setters after construction;
 * setNavigationPresent and isNavigationPresent use both without null checks, so those setters must
 * run first, while setNavigationAllowed tolerates a missing layout.
 */
package com.renrovo.pocket.ui;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.widget.ListView;

import com.renrovo.pocket.interfaces.INavigationPresenterInitialization;
import com.renrovo.commons.reactive.Action;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observers;
import com.renrovo.tdmf.interfaces.INavigationPresenter;

public class NavigationPresenter implements INavigationPresenter, INavigationPresenterInitialization
{
    private final IDisposable subscription;
    private ListView listView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Starts true so navigation counts as allowed before any context arrives.
     */
    private boolean navigationAllowed = true;

    public NavigationPresenter(IObservable<String> contexts) {
        subscription = contexts.subscribe(Observers.fromAction(new Action<String>() {
            public void invoke(String context) {
                // A null context would throw here, since equals is called on it.
                setNavigationAllowed(!context.equals("Splash"));
            }
        }));
    }

    public void setNavigationPresent(boolean present) {
        if (present) {
            // The list view is the drawer child that DrawerLayout opens and closes.
            drawerLayout.openDrawer(listView);
        } else {
            drawerLayout.closeDrawer(listView);
        }
    }
    public boolean isNavigationPresent() {
        return drawerLayout.isDrawerOpen(listView);
    }
    public void setNavigationAllowed(boolean allowed) {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer closed and ignores swipes; unlocked restores
        // normal behaviour.
        int mode = allowed ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
        if (drawerLayout != null) {
            this.drawerLayout.setDrawerLockMode(mode);
        }
        // The flag is recorded even when no layout has been set yet.
        this.navigationAllowed = allowed;
    }
    public boolean isNavigationAllowed() { return this.navigationAllowed; }

    public void setDrawerLayout(DrawerLayout drawerLayout) { this.drawerLayout= drawerLayout; }
    public void setDrawerListView(ListView listView) { this.listView = listView; }
    public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) { this.actionBarDrawerToggle = actionBarDrawerToggle; }
}

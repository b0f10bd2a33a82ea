// Stand-in for appcompat-v7's ActionBarDrawerToggle: listens to a DrawerLayout and lets the action
// bar's home button open or close its start drawer; the home button is described as opening or
// closing the drawer (the two string resources) after the drawer's state.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final int openDrawerContentDescRes;
    private final int closeDrawerContentDescRes;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
                                 int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
    }

    public void syncState() {
        describeHomeButton(drawerLayout.isDrawerOpen(Gravity.START));
    }

    // Toggles the drawer when the item is the home button; a drawer locked closed stays closed.
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else if (drawerLayout.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        describeHomeButton(true);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        describeHomeButton(false);
    }

    private void describeHomeButton(boolean drawerOpen) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeActionContentDescription(drawerOpen ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }
}

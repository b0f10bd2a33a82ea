/*
 * Sets up the launcher screen and routes system callbacks into the app's services. onCreate gets
 * the shared App and its Bootstrapper, initializes the bootstrapper with the content and
 * right-panel container ids, inflates the menu layout through its view binder and hands the drawer
 * pieces to the navigation presenter, then starts the splash with the configuration. Deep links go
 * through openLink both at creation and on new intents. Option-menu items are built from three
 * parallel arrays, and each item's index is its menu id and the key of its handler service. Every
 * lifecycle step is forwarded to all trackers.
 */
package com.renrovo.pocket.interactive;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.Bootstrapper;
import com.renrovo.pocket.data.Contexts;
import com.renrovo.pocket.interfaces.IConfigHandler;
import com.renrovo.pocket.interfaces.INavigationPresenterInitialization;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.search.ShareCustomProvider;
import com.renrovo.pocket.utils.UrlSchemeUtils;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.interfaces.IMenuItemHandler;
import com.renrovo.tdmf.interfaces.IViewModelFactory;
import com.renrovo.tdmf.tracking.ITracking;
import com.renrovo.tdmf.tracking.TrackingHandler;

/**
 * The launcher: starts the Bootstrapper on its own views, shows the splash with the configuration, and hosts
 * the drawer menu, the share/filter/search menu items and the trackers' life cycle.
 */
public class MainActivity extends Activity {

    /**
     * MENU_SERVICES, MENU_TITLES and MENU_ICONS are read by the same index, so they must keep the
     * same length and order.
     */
    private static final String[] MENU_SERVICES = {
            Bootstrapper.SERVICE_MENU_SHARE, Bootstrapper.SERVICE_MENU_FILTER, Bootstrapper.SERVICE_MENU_SEARCH };
    private static final int[] MENU_TITLES = { R.string.menu_share, R.string.menu_filter, R.string.menu_search };
    private static final int[] MENU_ICONS = {
            android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_sort_by_size, android.R.drawable.ic_menu_search };

    private App app;
    private Bootstrapper bootstrapper;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = App.getInstance();
        bootstrapper = app.getBootstrapper();

        ActionBar actionBar = getActionBar();
        if (app.hasCustomActionBar() && actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.custom_view_action_bar_rio2016);
        }

        // The bootstrapper is initialized before the menu layout is inflated through its view
        // binder.
        bootstrapper.initialize(this, R.id.container, R.id.right_panel);
        Object menuViewModel = app.getService(IViewModelFactory.class).viewModelFor(Contexts.MENU);
        setContentView(bootstrapper.getViewBinder().inflate(this, menuViewModel, R.layout.activity_main, null));

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.left_drawer);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The navigation presenter gets the drawer layout, list and toggle created just above, so
        // these calls must come after findViewById.
        INavigationPresenterInitialization navigation = app.getService(INavigationPresenterInitialization.class);
        navigation.setDrawerLayout(drawerLayout);
        navigation.setDrawerListView(drawerList);
        navigation.setActionBarDrawerToggle(drawerToggle);

        bootstrapper.setUpPush();
        // Passing false only records the link; the splash run on the next line comes afterwards.
        openLink(getIntent().getData(), false);
        bootstrapper.run(Contexts.SPLASH, app.getService(IConfigHandler.class).getConfig());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the launch
        // one.
        setIntent(intent);
        openLink(intent.getData(), true);
    }

    /** A deep link carries a base64 item after the custom scheme: it is opened after the splash, or at once when running. */
    private void openLink(Uri uri, boolean running) {
        // The input uri is stored even when the scheme is invalid or the item is empty, before
        // either early return.
        bootstrapper.setInputUri(uri);
        if (!UrlSchemeUtils.isValidUriScheme(uri))
            return;
        Item item = UrlSchemeUtils.getItemFrom(uri);
        if (item == null || item.isEmpty())
            return;
        // An item with the "hasDiva" behavior is opened with Diva; any other item is navigated to,
        // so exactly one of the two flags is set.
        boolean diva = item.hasBehavior("hasDiva");
        bootstrapper.setOpenDiva(diva);
        bootstrapper.setNavigateTo(!diva);
        bootstrapper.setItemToNavigate(uri.toString().substring(uri.getScheme().length() + "://".length()));
        if (running)
            bootstrapper.openItem();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator once the activity state has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_SERVICES.length; i++) {
            // Items start hidden; the menu id i is what onOptionsItemSelected later maps back to
            // MENU_SERVICES[i].
            MenuItem item = menu.add(Menu.NONE, i, i, MENU_TITLES[i]).setIcon(MENU_ICONS[i]).setVisible(false);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (Bootstrapper.SERVICE_MENU_SHARE.equals(MENU_SERVICES[i]))
                item.setActionProvider(new ShareCustomProvider(this));
            // Each handler receives its MenuItem so that updateMenu and onMenuItemClick can act on
            // it.
            menuItemHandler(i).setMenuItem(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU_SERVICES.length; i++)
            menuItemHandler(i).updateMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the home button first; only unhandled items reach the index
        // check.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;
        // Ids outside 0 to MENU_SERVICES.length - 1 are not ours and go to the superclass.
        if (item.getItemId() >= 0 && item.getItemId() < MENU_SERVICES.length) {
            menuItemHandler(item.getItemId()).onMenuItemClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private IMenuItemHandler menuItemHandler(int index) {
        return app.getService(IMenuItemHandler.class, MENU_SERVICES[index]);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (ITracking tracking : trackings())
            tracking.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here ends any pending external-activity state, so the next pause is judged
        // afresh.
        app.setStartingExternalActivity(false);
        bootstrapper.setForeground(true);
        for (ITracking tracking : trackings())
            tracking.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ITracking tracking : trackings())
            tracking.pause();
        // another screen of the app (settings, contact us) keeps the app in the foreground
        if (!app.isStartingExternalActivity())
            bootstrapper.setForeground(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While another app screen is being started, trackers are paused but not stopped.
        if (app.isStartingExternalActivity())
            return;
        for (ITracking tracking : trackings())
            tracking.stop();
    }

    private Iterable<ITracking> trackings() {
        // The handler's map is looked up again on every call, so trackers added later are reached
        // too.
        return app.getService(TrackingHandler.class).tracking.values();
    }

    /**
     * The spacer is shown or hidden by callers outside this class.
     */
    public void showActionBarSpacer() {
        findViewById(R.id.actionBarSpacer).setVisibility(View.VISIBLE);
    }

    public void hideActionBarSpacer() {
        findViewById(R.id.actionBarSpacer).setVisibility(View.GONE);
    }

    public void showDrawer() {
        // Unlocking lets the drawer be swiped open and brings back the indicator on the home
        // button.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(true);
    }

    public void hideDrawer() {
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut even when swiped; the indicator is hidden
        // to match.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(false);
    }
}

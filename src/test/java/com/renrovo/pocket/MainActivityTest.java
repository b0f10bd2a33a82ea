/*
 * Runs MainActivity under Robolectric against a local feed server, started once for the class, and
 * checks each user-facing job end to end. Most tests begin with home(), which calls
 * AppDriver.newProcess, stores popuptermandcondition as false in the default shared preferences,
 * builds the activity and waits for the home headline. Interaction goes through tap and
 * openFromMenu, which look for a visible TextView with exactly the given text in the activity
 * window and any showing dialog, then let the looper run for 300. Results are read from views,
 * from intents recorded by Robolectric shadows, from log entries and from app services, and the
 * last few tests call the configuration handler, message parser and combiner directly without an
 * activity.
 */
package com.renrovo.pocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.DivaLauncher;
import com.renrovo.pocket.data.ConfigHandler;
import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.interactive.SettingsActivity;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.video_releated.ReleatedVideoManager;
import com.renrovo.pocket.video_releated.VideoReleatedConstants;

import com.renrovo.tdmf.Category;
import com.renrovo.tdmf.Image;
import com.renrovo.tdmf.IncrementalDataCombiner;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.TDMFExtensionService;
import com.renrovo.tdmf.TDMFMessage;
import com.renrovo.tdmf.TDMFMessageParser;
import com.renrovo.tdmf.interfaces.IContextResolver;
import com.renrovo.tdmf.interfaces.ITDMFItemExecutor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import feedserver.FeedServer;

/** The app's jobs, each from MainActivity's start against the sample feeds. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static FeedServer server;

    @BeforeClass
    public static void serve() throws Exception {
        // Serves the sample feeds under stubs/feeds for the whole class, so all tests read the
        // same data.
        server = AppDriver.serve("stubs/feeds");
    }

    @AfterClass
    public static void stop() {
        // Runs once after the last test in the class.
        server.stop();
    }

    // the app as a user who accepted the terms before starts it, on its Home
    private static MainActivity home() throws Exception {
        // The preference write comes after newProcess and before the activity is built, so the
        // stored flag is in place when MainActivity is created.
        AppDriver.newProcess();
        // commit rather than apply makes the write synchronous, so the value is stored before the
        // next line runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("popuptermandcondition", false).commit();
        // setup() takes the activity through create, start, resume and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // runUntil gives false if the headline has not appeared within the limit of 20000, and
        // assertTrue then fails the test.
        assertTrue(AppDriver.runUntil(shows(activity, "Canada wins gold in the relay"), 20000));
        return activity;
    }

    /**
     * Returns a condition for runUntil; it reads the texts again on each call, so it sees views
     * added after it was made.
     */
    private static Callable<Boolean> shows(final MainActivity activity, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return AppDriver.texts(activity).contains(text);
            }
        };
    }

    // opens the drawer menu and taps one of its entries
    private static void openFromMenu(MainActivity activity, String entry) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer opens without animation, and this pause lets the pending layout run so its
        // entries are visible to tap.
        AppDriver.runFor(300);
        tap(activity, entry);
    }

    // clicks the last visible view showing the text (the top screen's), as a tap on its row
    private static void tap(MainActivity activity, String text) {
        // The activity window is searched first, then each showing dialog with the current match
        // passed on, so a match in a dialog replaces one in the activity; for example "Swimming"
        // is tapped in the filter dialog even if the screen behind it shows the same word.
        View view = find(activity.getWindow().getDecorView(), text, null);
        // getShownDialogs also lists dialogs already dismissed, so only those still showing are
        // searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                view = find(dialog.getWindow().getDecorView(), text, view);
        assertNotNull("no view shows " + text, view);
        // After the tap, 300 of run time lets click handlers and screen changes go ahead before
        // the next assertion.
        AppDriver.tap(view);
        AppDriver.runFor(300);
    }

    /**
     * Depth-first in tree order, with later matches replacing earlier ones, so the result is the
     * last match; a view that is not VISIBLE is skipped with its whole subtree, and found comes
     * back unchanged when nothing matches.
     */
    private static View find(View view, String text, View found) {
        if (view.getVisibility() != View.VISIBLE)
            return found;
        // The text must match exactly, compared as a plain string, and a ViewGroup that matches
        // still has its children searched after it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            found = view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found = find(((ViewGroup) view).getChildAt(i), text, found);
        return found;
    }

    @Test
    public void startsOnTheSplashThenShowsHomeFromTheConfiguration() throws Exception {
        MainActivity activity = home();
        assertTrue(AppDriver.texts(activity).contains("Watch: the relay final"));
        // The title sits in the action bar's custom view, so it is read from that TextView rather
        // than from the activity title.
        TextView title = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.customactionbartitle);
        assertEquals("Top stories", title.getText().toString());
    }

    @Test
    public void theDrawerMenuOpensASection() throws Exception {
        MainActivity activity = home();
        openFromMenu(activity, "News");
        assertTrue(AppDriver.runUntil(shows(activity, "News story 1"), 20000));
        // a category header and an accordion that a tap opens on its entries and closes again
        openFromMenu(activity, "Sports");
        // Both accordion entries are present right after the menu tap, with no wait.
        assertTrue(AppDriver.texts(activity).containsAll(java.util.Arrays.asList("More", "Sports news")));
        tap(activity, "Sports");
        // Only the child entry is checked; the "Sports" header stays after the second tap.
        assertTrue(!AppDriver.texts(activity).contains("Sports news"));
    }

    @Test
    public void aListLoadsItsNextPageFromOthers() throws Exception {
        MainActivity activity = home();
        openFromMenu(activity, "News");
        // Waiting for story 3 means the second page has loaded; story 1 still being there shows
        // that pages add to the list rather than replace it.
        assertTrue(AppDriver.runUntil(shows(activity, "News story 3"), 20000));
        assertTrue(AppDriver.texts(activity).contains("News story 1"));
        // scrolled to the second page's end, the list loads the third
        View row = find(activity.getWindow().getDecorView(), "News story 3", null);
        // Climbs from the matched TextView through its parents to the list that holds the row.
        while (!(row instanceof RecyclerView))
            row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row;
        // The scroll runs inside each poll because the item count grows as pages arrive, so every
        // call targets the current last position until story 4 shows.
        assertTrue(AppDriver.runUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppDriver.texts(activity).contains("News story 4");
        }, 20000));
    }

    @Test
    public void anItemOpensItsDetail() throws Exception {
        MainActivity activity = home();
        tap(activity, "Canada wins gold in the relay");
        assertTrue(AppDriver.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                WebView web = findWebView(activity.getWindow().getDecorView());
                // The last URL loaded by the visible WebView is the article of the tapped item.
                return web != null && "http://localhost:8089/articles/a1.html".equals(shadowOf(web).getLastLoadedUrl());
            }
        }, 20000));
    }

    /**
     * Gives the last visible WebView in tree order; unlike find, it checks visibility only on
     * WebViews, so it still descends into containers that are not visible.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE)
            return (WebView) view;
        WebView found = null;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = findWebView(((ViewGroup) view).getChildAt(i));
                if (web != null)
                    found = web;
            }
        return found;
    }

    @Test
    public void externalLinksLeaveTheAppForTheirTarget() throws Exception {
        MainActivity activity = home();
        tap(activity, "Results on the web");
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each tap below
        // is checked against its own intent.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.cbc.example/olympics", web.getDataString());
        tap(activity, "Highlights on YouTube");
        assertEquals("https://www.youtube.com/watch?v=olympics", shadowOf(activity).getNextStartedActivity().getDataString());
        tap(activity, "Get the CBC Sports app");
        // no app handles the link here: the store page of the app is opened
        assertEquals("https://play.google.com/store/apps/details?id=ca.cbc.android.sports",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // the options menu as the action bar makes it
    private static MenuItem menuItem(MainActivity activity, String title) {
        // A fresh RoboMenu on each call gets new items, and onPrepareOptionsMenu runs after
        // onCreateOptionsMenu so visibility reflects the activity's current state.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (title.contentEquals(menu.getItem(i).getTitle()))
                return menu.getItem(i);
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Gives the view from the first dialog that is still showing and holds the id; dismissed
     * dialogs stay in getShownDialogs and are skipped by the isShowing check.
     */
    private static View dialogView(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.getWindow().getDecorView().findViewById(id);
            if (dialog.isShowing() && view != null)
                return view;
        }
        throw new AssertionError("no dialog shows the view");
    }

    @Test
    public void searchShowsTheResultsOfTheTypedQuery() throws Exception {
        MainActivity activity = home();
        assertTrue(menuItem(activity, "Search").isVisible());
        // Selecting the item opens the search dialog, and the pause lets it show before its field
        // is looked up.
        activity.onOptionsItemSelected(menuItem(activity, "Search"));
        AppDriver.runFor(300);
        EditText query = (EditText) dialogView(R.id.searchText);
        query.setText("relay");
        // Simulates the keyboard's search key on the field rather than a button tap.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.runUntil(shows(activity, "Relay final report"), 20000));
    }

    @Test
    public void filterOpensTheChosenSection() throws Exception {
        MainActivity activity = home();
        activity.onOptionsItemSelected(menuItem(activity, "Filter"));
        AppDriver.runFor(300);
        // tap searches showing dialogs last, so the entry in the filter dialog is the one tapped.
        tap(activity, "Swimming");
        assertTrue(AppDriver.runUntil(shows(activity, "News story 3"), 20000));
    }

    @Test
    public void shareOffersTheScreenAndShareableItemsToOtherApps() throws Exception {
        MainActivity activity = home();
        MenuItem share = menuItem(activity, "Share");
        // The menu item is only checked for visibility; the share is started from the item row on
        // Home.
        assertTrue(share.isVisible());
        tap(activity, "Share the Games");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text joins the item title and its link with " - ".
        assertEquals("Share the Games - http://www.cbc.example/olympics", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactUsWritesAMailToTheAddressOfTheMenu() throws Exception {
        MainActivity activity = home();
        openFromMenu(activity, "Contact us");
        // No wait is needed: the menu tap starts the mail intent at once.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI the scheme-specific part is the address alone.
        assertEquals("olympics@cbc.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void settingsOpenTheSettingsScreenWithThePushPreferences() throws Exception {
        MainActivity activity = home();
        openFromMenu(activity, "Settings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The intent recorded from the menu tap is used to build the settings screen, so it gets
        // exactly the extras MainActivity sent.
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        AppDriver.runFor(300);
        PreferenceFragment preferences = (PreferenceFragment) screen.getFragmentManager().findFragmentById(R.id.settingsContainer);
        assertNotNull(preferences.findPreference("PushNotifications"));
        // The version summary must match this exact string.
        assertEquals("1.1.1 (3)", preferences.findPreference("Version").getSummary());
    }

    @Test
    public void aMissingFeedShowsTheErrorView() throws Exception {
        MainActivity activity = home();
        openFromMenu(activity, "Archive");
        // The expected text comes from the app's string resources rather than a literal, so it
        // follows the resources in use.
        assertTrue(AppDriver.runUntil(shows(activity, activity.getString(R.string.renrovo_technical_problems)), 20000));
        // another section replaces the error
        openFromMenu(activity, "News");
        // Opening another section afterwards must replace the error with that section's list.
        assertTrue(AppDriver.runUntil(shows(activity, "News story 1"), 20000));
    }

    @Test
    public void theHomeFeedPlacesItsBannerAd() throws Exception {
        MainActivity activity = home();
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.advertising);
        // The banner must become visible with exactly one child; the content view's bottom margin
        // must then equal the ad height dimension so the banner does not cover it.
        assertTrue(AppDriver.runUntil(() -> banner.getVisibility() == View.VISIBLE && banner.getChildCount() == 1, 20000));
        // the content makes room for it
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.ad_height),
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.viewFlipper).getLayoutParams()).bottomMargin);
    }

    @Test
    public void theTrackingSectionReachesItsTracker() throws Exception {
        home();
        // Any one entry under the tag that starts with the prefix is enough; the or-assignment
        // keeps the flag true once set.
        boolean tracked = false;
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("AdobeTracking"))
            tracked |= log.msg.startsWith("Tracking pageview");
        assertTrue(tracked);
    }

    @Test
    public void relatedVideosListTheVideosOfTheirFeed() throws Exception {
        MainActivity activity = home();
        tap(activity, "More videos");
        assertTrue(AppDriver.runUntil(shows(activity, "Related video 2"), 20000));
        // once the related videos are on the stack, the next one refreshes them instead of opening them again
        ReleatedVideoManager.getInstance().addContext(VideoReleatedConstants.CONTEXT);
        assertTrue(ReleatedVideoManager.getInstance().isRefreshableMode());
    }

    @Test
    public void aVideoItemHandsItsConfigurationToThePlayer() throws Exception {
        MainActivity activity = home();
        tap(activity, "Watch: the relay final");
        Intent player = shadowOf(activity).getNextStartedActivity();
        // A video item starts the player activity instead of a detail page, and the two extras
        // checked are the configuration URL and the key handed to it.
        assertEquals(DivaLauncher.class.getName(), player.getComponent().getClassName());
        assertEquals("http://localhost:8089/diva/settings.xml", player.getStringExtra(ExtraKeys.EXTRA_URL_CONFIGURATION));
        assertEquals("hulk-thor", player.getStringExtra(ExtraKeys.EXTRA_MASTER_KEY));
    }

    /**
     * An item with the isDetails behavior and no states or images; the deep-link and push tests
     * send it Base64-encoded and expect its article to open.
     */
    private static final String DETAIL_ITEM = "{\"ID\":\"a1\",\"Title\":\"Canada wins gold in the relay\",\"Url\":"
            + "\"http://localhost:8089/detail_a1.json\",\"Behaviors\":[\"isDetails\"],\"States\":[],\"Images\":[]}";

    /**
     * Same check as in anItemOpensItsDetail, kept as a reusable condition for runUntil.
     */
    private static Callable<Boolean> showsPage(final MainActivity activity, final String url) {
        return new Callable<Boolean>() {
            public Boolean call() {
                WebView web = findWebView(activity.getWindow().getDecorView());
                return web != null && url.equals(shadowOf(web).getLastLoadedUrl());
            }
        };
    }

    @Test
    public void aDeepLinkOpensItsItemAfterTheSplash() throws Exception {
        // home() is not used because the activity has to be created with the link intent, so its
        // preparation steps are repeated here.
        AppDriver.newProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("popuptermandcondition", false).commit();
        // NO_WRAP keeps the encoded item free of line breaks, so it fits in the URI after the
        // scheme.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cbcolympics://" + Base64.encodeToString(DETAIL_ITEM.getBytes(), Base64.NO_WRAP)));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertTrue(AppDriver.runUntil(showsPage(activity, "http://localhost:8089/articles/a1.html"), 20000));
    }

    @Test
    public void anOpenedPushNotificationStartsTheAppOnItsItem() throws Exception {
        AppDriver.newProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("popuptermandcondition", false).commit();
        Bundle push = new Bundle();
        push.putString("item", Base64.encodeToString(DETAIL_ITEM.getBytes(), Base64.NO_WRAP));
        // Broadcast to the application the way an opened notification arrives, with the encoded
        // item in the push bundle and a notification id.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.urbanairship.push.OPENED")
                .putExtra("com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE", push)
                .putExtra("com.urbanairship.push.NOTIFICATION_ID", 1));
        // A short run lets the receiver handle the broadcast and start the activity before the
        // intent is read.
        AppDriver.runFor(100);
        // The launch is recorded on the application's shadow, since no activity exists yet.
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // The recorded launch intent creates the activity, which must then open the item's
        // article.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(AppDriver.runUntil(showsPage(activity, "http://localhost:8089/articles/a1.html"), 20000));
    }

    @Test
    public void theTermsAreShownUntilAcceptedAfterReadingThemToTheEnd() throws Exception {
        AppDriver.newProcess();
        // Without the preference write the terms dialog must appear, shown by its "Accept" text.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(AppDriver.runUntil(() -> AppDriver.texts(activity).contains("Accept"), 20000));
        // The confirm button stays disabled until the terms are read to the end.
        assertTrue(!dialogView(R.id.confirm_button).isEnabled());
        assertTrue(AppDriver.acceptTerms());
        assertTrue(AppDriver.runUntil(shows(activity, "Canada wins gold in the relay"), 20000));
        // true is the default passed to getBoolean, so false here means the flag was stored as
        // false after acceptance.
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("popuptermandcondition", true));
    }

    @Test
    public void theInterstitialIsShownOnceLoaded() throws Exception {
        home();
        boolean shown = false;
        // Passes if any entry under the tag contains the phrase, as in the tracking test.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("GoogleInterstitialDFP"))
            shown |= log.msg.contains("Ready to be shown");
        assertTrue(shown);
    }

    @Test
    public void thePhotoGalleryOpensAPhotoFullScreen() throws Exception {
        MainActivity activity = home();
        openFromMenu(activity, "Photos");
        assertTrue(AppDriver.runUntil(shows(activity, "Photo 2"), 20000));
        tap(activity, "Photo 2");
        assertTrue(AppDriver.runUntil(() -> {
            // The pager is looked up again on each poll because it may not exist yet; three photos
            // are expected in its adapter.
            ViewPager gallery = (ViewPager) activity.findViewById(R.id.photogallery_pager);
            return gallery != null && gallery.isShown() && gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3;
        }, 20000));
        // Full screen hides the action bar.
        assertTrue(!activity.getActionBar().isShowing());
        // on the tapped photo, then a swipe to the next one
        ViewPager gallery = (ViewPager) activity.findViewById(R.id.photogallery_pager);
        TextView position = (TextView) activity.findViewById(R.id.txtnumofimage);
        // Index 1 is the tapped second photo, and the counter shows index plus one over the count,
        // giving "2/3".
        assertTrue(AppDriver.runUntil(() -> gallery.getCurrentItem() == 1 && "2/3".equals(position.getText().toString()), 20000));
        // a tap on the photo shows the header, whose share button then sends the shown photo after a swipe
        long now = android.os.SystemClock.uptimeMillis();
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        gallery.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        View share = activity.findViewById(R.id.photogallery_header).findViewById(R.id.cmdshare);
        assertTrue(AppDriver.runUntil(() -> share.isShown(), 20000));
        ArrayList<View> word = new ArrayList<View>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches text that contains the word,
        // ignoring case, so the first hit is the share label.
        activity.findViewById(R.id.photogallery_header).findViewsWithText(word, "Share", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(word.get(0).isShown());
        gallery.beginFakeDrag();
        // Dragging left by 60 percent of the pager width is past half a page, so the pager settles
        // on the next photo, index 2, shown as "3/3".
        gallery.fakeDragBy(-gallery.getWidth() * 0.6f);
        gallery.endFakeDrag();
        assertTrue(AppDriver.runUntil(() -> gallery.getCurrentItem() == 2 && "3/3".equals(position.getText().toString()), 20000));
        share.performClick();
        // The share starts a chooser, whose EXTRA_INTENT holds the send intent with the text.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text joins the photo title and its image link with " - ", for the photo showing
        // after the swipe, not the one first tapped.
        assertEquals("Photo 3 - http://localhost:8089/images/photo.png?photo=3", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theExecutorChainGivesAnItemToTheFirstExecutorThatTakesIt() throws Exception {
        MainActivity activity = home();
        // The executor chain registered by the running app, fetched after home() has started it.
        ITDMFItemExecutor chain = App.getInstance().getService(ITDMFItemExecutor.class);
        Item link = new Item("x", "Link", "", "", new Category(), null, "http://www.cbc.example/x", "", "",
                new String[] { "isShareable", "isNotClickable" }, new String[] { "isExternalLink" }, "", new Image[0], new HashMap<String, Object>());
        chain.execute(link, "Home");
        // With isNotClickable among the states, nothing is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Only isShareable left, so the share executor takes the item and an ACTION_SEND follows.
        link.States = new String[] { "isShareable" };
        chain.execute(link, "Home");
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
        // With no states the external-link behavior applies and the link opens with ACTION_VIEW.
        link.States = new String[0];
        chain.execute(link, "Home");
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void behavioursMapToTheirContextsAndOnlyThose() throws Exception {
        home();
        IContextResolver contexts = App.getInstance().getService(IContextResolver.class);
        Item item = new Item();
        // isNews maps to the News context even when another behavior comes with it.
        item.Behaviors = new String[] { "hasDiva", "isNews" };
        assertEquals("News", contexts.contextFor(item, "Home"));
        // hasDiva alone maps to no context, so the resolver gives null.
        item.Behaviors = new String[] { "hasDiva" };
        assertEquals(null, contexts.contextFor(item, "Home"));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void theConfigurationIsTheOneOfTheDevice() {
        // The sw600dp qualifier makes the device count as a tablet, so the tablet configuration is
        // chosen.
        assertEquals("http://localhost:8089/config_tablet.json", new ConfigHandler(RuntimeEnvironment.getApplication()).getConfig());
    }

    @Test
    public void aNextPageAddsItsItemsAndReplacesTheLinkToTheFollowingOne() {
        // The first message holds item a in content and, in others, a "more" item whose Url points
        // to page2.
        TDMFMessageParser parser = new TDMFMessageParser(new TDMFExtensionService());
        TDMFMessage first = parser.parse("{\"ID\":\"1\",\"Sections\":[{\"ID\":\"content\",\"Items\":[{\"ID\":\"a\"}]},"
                + "{\"ID\":\"others\",\"Items\":[{\"ID\":\"more\",\"Url\":\"page2\"}]}]}");
        // with a field of the message that the parser passes over
        TDMFMessage second = parser.parse("{\"ID\":\"2\",\"Title\":\"News\",\"Sections\":[{\"ID\":\"content\",\"Items\":[{\"ID\":\"b\"}]}]}");
        // Combining adds the second page's content items after the first page's and takes others
        // from the second message, which has none.
        TDMFMessage both = new IncrementalDataCombiner().combine(first, second);
        assertEquals(2, both.getSection("content").getItems().size());
        // Order is kept: a at index 0, b at index 1.
        assertEquals("b", both.getSection("content").Items[1].ID);
        // The second page gives no next link, so others ends empty and no further page is loaded.
        assertEquals(0, both.getSection("others").getItems().size());
    }
}

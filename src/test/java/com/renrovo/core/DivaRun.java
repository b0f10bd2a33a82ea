package com.renrovo.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.TN;
import com.renrovo.playback.VideoPlayer;
import com.renrovo.playback.interfaces.IMediaPlayer;
import com.renrovo.playback.interfaces.IVideoPlayer;
import com.renrovo.pocket.AppDriver;
import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.olympics.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import feedserver.FeedServer;

/**
 * The app running against the feed server, as a user would drive it: opens an item as its deep link does and
 * follows the screens the app starts (DivaLauncher, then the player), finds views by their text or description.
 */
public class DivaRun {

    public static final String FEEDS = "stubs/feeds";

    private final FeedServer server;
    private final ActivityController<MainActivity> main;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
    public Activity activity;

    public DivaRun() throws Exception {
        this(FEEDS);
    }

    public DivaRun(String feeds) throws Exception {
        server = AppDriver.serve(feeds);
        // the app as a user who accepted its terms before starts it
        AppDriver.newProcess();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("popuptermandcondition", false).commit();
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        screens.add(main);
        activity = main.get();
    }

    /** the JSON of an item file of the feeds */
    public static String item(String file) throws Exception {
        return new String(Files.readAllBytes(new File(FEEDS, file).toPath()), StandardCharsets.UTF_8);
    }

    /** the user follows the link of the item; returns the screen the app ends on (the player, or the launcher with its error) */
    public Activity open(String itemJson) throws Exception {
        String link = RuntimeEnvironment.getApplication().getString(R.string.custom_schema_override)
                + Base64.encodeToString(itemJson.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        while (!(activity instanceof DivaBaseActivity || activity instanceof MulticamBaseActivity) && follow())
            ;
        return activity;
    }

    /** waits for the screen to start another one (or show a dialog) and makes the new one current; tells whether it did */
    public boolean follow() throws Exception {
        final Intent[] started = new Intent[1];
        AppDriver.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null || activity.isFinishing() || dialog() != null;
            }
        }, 20000);
        if (started[0] == null || started[0].getComponent() == null)
            return false;
        Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, started[0]).setup();
        screens.add(screen);
        activity = screen.get();
        return true;
    }

    /** runs the app until the condition holds, for at most the given time; tells whether it holds */
    public boolean until(Callable<Boolean> condition, long millis) throws Exception {
        return AppDriver.runUntil(condition, millis);
    }

    /** the dialog showing over the current screen, if any */
    public Dialog dialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper)
                owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && owner == activity)
                return dialog;
        }
        return null;
    }

    /** the texts of the current screen and its dialogs */
    public List<String> texts() {
        return AppDriver.texts(activity);
    }

    /** the shown view of the current screen whose text or description is the given one, or null */
    public View view(String textOrDescription) {
        List<View> found = new ArrayList<View>();
        find(activity.getWindow().getDecorView(), textOrDescription, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void find(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (text.equals(view.getContentDescription() == null ? null : view.getContentDescription().toString())
                || view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), text, found);
    }

    /** the first shown view of that type on the current screen, or null */
    public <V extends View> V find(Class<V> type) {
        List<V> found = all(type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** the shown views of that type on the current screen */
    @SuppressWarnings("unchecked")
    public <V extends View> List<V> all(Class<V> type) {
        List<View> found = new ArrayList<View>();
        find(activity.getWindow().getDecorView(), type, found);
        return (List<V>) found;
    }

    private static void find(View view, Class<?> type, List<View> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (type.isInstance(view))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** the view with that text or description, once it shows */
    public View shown(final String textOrDescription) throws Exception {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view(textOrDescription) != null;
            }
        }, 15000);
        View view = view(textOrDescription);
        if (view == null)
            throw new AssertionError("no '" + textOrDescription + "' on the screen: " + texts());
        return view;
    }

    /** the user taps the view with that text or description once it shows */
    public void tap(String textOrDescription) throws Exception {
        AppDriver.tap(shown(textOrDescription));
    }

    /** a service of the player on screen */
    public <T> T get(Class<T> type) {
        return injector().getInstance(type);
    }

    public <T> T get(TN<T> type) {
        return injector().getInstance(type);
    }

    // the player's: the screen's own, or that of the camera playing in the multicam screen
    private IInjector injector() {
        if (activity instanceof MulticamBaseActivity)
            return ((DivaBaseFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("multicam")).injector;
        return ((DivaBaseActivity) activity).injector;
    }

    /** the device's media player the player plays the video with */
    public MediaPlayer mediaPlayer() throws Exception {
        Field base = VideoPlayer.class.getDeclaredField("basePlayer");
        base.setAccessible(true);
        IMediaPlayer player = (IMediaPlayer) base.get(get(IVideoPlayer.class));
        return player == null ? null : (MediaPlayer) player.getPlaybackComponent();
    }

    /** the user leaves the app: its screens close, newest first, and the feed server stops */
    public void stop() {
        for (int i = screens.size() - 1; i >= 0; i--)
            screens.get(i).pause().stop().destroy();
        server.stop();
    }
}

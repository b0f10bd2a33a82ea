package com.renrovo.pocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.renrovo.pocket.interactive.RefreshableFragment;
import com.renrovo.pocket.olympics.R;
import com.renrovo.pocket.search.SearchOverAllHandler;
import com.renrovo.pocket.video_releated.ReleatedVideoManager;

import feedserver.FeedServer;

/** Runs the app as its host would: the feed server on this machine, the main looper with the app's own threads. */
public class AppDriver {

    /** serves the folder on the port the app's configuration names, once another run has left it */
    public static FeedServer serve(String folder) throws IOException, InterruptedException {
        // The media is registered before the server starts, so it is known before the app can ask
        // for it.
        registerMedia(new File(folder));
        // A server from another run may still hold the port. Binding is retried 600 times at 200
        // ms, about two minutes, and then the BindException is thrown.
        for (int tries = 1; ; tries++) {
            try {
                return new FeedServer(new File(folder), FeedServer.PORT);
            } catch (java.net.BindException e) {
                if (tries == 600)
                    throw e;
                Thread.sleep(200);
            }
        }
    }

    /** a media file of the feeds plays this long (ms) on the device's media player */
    public static final int MEDIA_DURATION = 600000;

    /** the device's media player (Robolectric's) plays the video URIs the feeds name, as long as an ad's VAST Duration says */
    private static void registerMedia(File folder) throws IOException {
        File[] files = folder.listFiles();
        // listFiles gives null for a folder it cannot read; that folder is then treated as empty.
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                registerMedia(file);
                continue;
            }
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            Matcher vast = DURATION.matcher(content);
            // Every file is read as UTF-8 text, even a binary one. The first Duration in a file
            // applies to all its media, e.g. 00:00:30 gives 30000 ms; without one a file's media
            // runs MEDIA_DURATION.
            int duration = vast.find() ? (Integer.parseInt(vast.group(1)) * 3600 + Integer.parseInt(vast.group(2)) * 60 + Integer.parseInt(vast.group(3))) * 1000 : MEDIA_DURATION;
            for (Matcher uri = MEDIA.matcher(content); uri.find(); )
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri.group()), new ShadowMediaPlayer.MediaInfo(duration, 200));
        }
    }

    /**
     * Only URLs on this server's port match. The match ends at the extension, so a query after it
     * is left out of the registered URI.
     */
    private static final Pattern MEDIA = Pattern.compile("http://localhost:" + FeedServer.PORT + "/[^\\s\"'<>]+\\.(mp4|m3u8|mpd|ism/manifest)");
    private static final Pattern DURATION = Pattern.compile("<Duration>(\\d+):(\\d+):(\\d+)</Duration>");

    /**
     * The host's part: on a device each start of the app is a new process; here the app starts again in the
     * same one, so what the app keeps for the whole process is forgotten first.
     */
    public static void newProcess() {
        // These statics are named by string: renaming them in the app breaks this only when it
        // runs.
        ReflectionHelpers.setStaticField(RefreshableFragment.class, "isAlreadyRegistered", false);
        ReflectionHelpers.setStaticField(RefreshableFragment.class, "isAlreadyCalled", false);
        ReflectionHelpers.setStaticField(SearchOverAllHandler.class, "searchInstance", null);
        ReflectionHelpers.setStaticField(ReleatedVideoManager.class, "countownManager", null);
    }

    /** lets the main looper and the app's background threads run for a while */
    public static void runFor(long millis) {
        // Each 20 ms step advances the main looper's clock and also lets real time pass for the
        // app's own threads. A length that is not a multiple of 20 rounds up, e.g. 30 runs 40 ms.
        for (long spent = 0; spent < millis; spent += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** runs until the condition holds, at most for the given time; tells whether it holds */
    public static boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The condition is checked every 100 ms and once more after the time is spent, so one that
        // holds only at the end still counts.
        for (long spent = 0; spent < millis; spent += 100) {
            if (condition.call())
                return true;
            runFor(100);
        }
        return condition.call();
    }

    /** the texts of the visible views on the window and on the dialogs over it, in layout order */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, whether it is INVISIBLE or GONE. Empty texts are
        // skipped.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** taps the view as a user does: the tap goes to it or the first of its parents that takes taps; a row of a list, to its list */
    public static void tap(View shown) {
        // A view's own click listener wins over its list, because it is checked first at each
        // level.
        for (View view = shown; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Reaching the root without a view that takes the tap fails the test.
        throw new AssertionError(shown + " takes no tap");
    }

    /** scrolls the terms popup to its end and accepts the terms, as a user does; tells whether it was showing */
    public static boolean acceptTerms() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View accept = dialog.getWindow().getDecorView().findViewById(R.id.confirm_button);
            if (dialog.isShowing() && accept != null) {
                // The accept button stays disabled until the terms are scrolled to their end.
                // 10000 px is taken to be past that end.
                dialog.getWindow().getDecorView().findViewById(R.id.terms_web_view).scrollTo(0, 10000);
                accept.performClick();
                return true;
            }
        }
        return false;
    }

    /** lays the window out at a phone's size and saves it as target/<name>.png */
    public static File savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A fixed 480 by 800 px layout, so every picture has the same size whatever the run's
        // display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist. A picture of the same name is overwritten.
        File file = new File("target", name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}

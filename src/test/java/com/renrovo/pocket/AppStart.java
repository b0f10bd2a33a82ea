package com.renrovo.pocket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.renrovo.pocket.interactive.MainActivity;
import com.renrovo.pocket.olympics.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import feedserver.FeedServer;

/**
 * Starts the app as Android does (VanillaApp, then MainActivity as the launcher) against the feed server,
 * prints what each screen shows and saves it as a PNG under target/. Not part of the test run: see README.
 * -Dfeeds=folder of feeds (stubs/feeds); -Dopen=a deep link, or an item's JSON file in the feeds folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String feeds = System.getProperty("feeds", "stubs/feeds");
        String open = System.getProperty("open", "");
        FeedServer server = AppDriver.serve(feeds);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // A .json name is read from the feeds folder and turned into the app's own scheme
            // followed by the item in Base64 without line breaks, the form a deep link carries.
            if (open.endsWith(".json")) {
                byte[] item = Files.readAllBytes(new File(feeds, open).toPath());
                open = RuntimeEnvironment.getApplication().getString(R.string.custom_schema_override)
                        + Base64.encodeToString(item, Base64.NO_WRAP);
            }
            // Without a link the app starts through the launcher's MAIN intent.
            if (!open.isEmpty())
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
            Activity activity = main.get();
            // Each screen gets 6 s to load before it is printed and saved, numbered from 1. The
            // loop ends when a screen starts no other activity.
            for (int screen = 1; activity != null; screen++) {
                AppDriver.runFor(6000);
                System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
                for (String text : AppDriver.texts(activity))
                    System.out.println("   " + text);
                System.out.println("   (saved " + AppDriver.savePng(activity, "screen-" + screen) + ")");
                // After the terms are accepted the same activity is shown again rather than
                // followed, so its content after the terms appears as the next numbered screen.
                if (AppDriver.acceptTerms()) {
                    System.out.println("   (the user reads the terms to the end and accepts them)");
                    // the app leaves a link that came with its first start unopened: the user follows it again
                    if (!open.isEmpty())
                        main.newIntent(intent);
                } else
                    activity = next(activity);
            }
        } finally {
            // Stopping the server even after a failure frees the port for the next run.
            server.stop();
        }
    }

    // the screen the app started from this one, if any
    private static Activity next(Activity activity) throws ClassNotFoundException {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // An intent with no component, such as an implicit view or send, ends the walk.
        if (started == null || started.getComponent() == null)
            return null;
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        // The next screen is built afresh from the intent, as Android would start it. The previous
        // one stays created.
        return Robolectric.buildActivity(type, started).setup().get();
    }
}

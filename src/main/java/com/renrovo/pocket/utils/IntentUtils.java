/*
 * Opens a URL or Uri with an ACTION_VIEW intent started from the given context.
 */
package com.renrovo.pocket.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {


    public static void openBrowser(final Context context, String url) {
        openBrowser(context, Uri.parse(url));
    }

    public static void openBrowser(final Context context, Uri uri) {

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(uri);
        try {
            // If no app can handle the intent, ActivityNotFoundException is swallowed and nothing
            // happens.
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }
}

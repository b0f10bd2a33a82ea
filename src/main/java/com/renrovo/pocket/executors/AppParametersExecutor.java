/*
 * Builds a view intent from an item's AppParameters extension. It opens the extension's URL in
 * whatever app handles it, and falls back to the store page for its ID when no app does.
 * internalExecute only passes items with the hasAppParameters behavior to the base class.
 * buildIntent reads the extension, converting it through Gson when it is not already an
 * AppParameters, and uses isAvailable to test whether the URL resolves. isPackageInstalled is a
 * separate static check by package name.
 */
package com.renrovo.pocket.executors;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.renrovo.pocket.extensions.AppParameters;
import com.renrovo.tdmf.Item;
import com.renrovo.tdmf.executors.IntentExecutorBase;
import com.renrovo.tdmf.interfaces.IWarningService;
import com.google.gson.Gson;

import java.util.List;

public class AppParametersExecutor extends IntentExecutorBase {
    public AppParametersExecutor(Context context, String errorMessage, String notFoundMessage, IWarningService warningService) {
        super(context, errorMessage, notFoundMessage, warningService);
    }

    @Override
    protected Intent buildIntent(Item item, Context context) {
        Intent out = new Intent();

        // A missing extension leaves the returned intent empty, with no action or data.
        Object extension = item.getExtension("AppParameters");

        if (extension != null) {
            AppParameters appParameters = null;
            if (extension instanceof AppParameters) {
                appParameters = (AppParameters) extension;
            } else {
                // Any other object is written to JSON and parsed back as AppParameters, so a value
                // with matching fields still works; on failure the error is logged and the empty
                // intent is returned.
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(extension);
                    appParameters = gson.fromJson(json, AppParameters.class);
                } catch (Exception e) {
                    Log.e(AppParametersExecutor.class.getCanonicalName(), e.toString());
                    return out;
                }
            }

            // A null or empty URL leaves the intent without an action.
            if (appParameters.getUrl() != null && !appParameters.getUrl().equalsIgnoreCase("")) {
                out.setAction(Intent.ACTION_VIEW);
                out.setData(Uri.parse(appParameters.getUrl()));

                // Fall back to the store page when no app can handle the URL
                if (!isAvailable(context, out) && appParameters.getID() != null && !appParameters.getID().equalsIgnoreCase("")) {
                    // Only the data changes, so the intent keeps ACTION_VIEW and now targets the
                    // store listing for the ID.
                    out.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appParameters.getID()));
                }
            }
        }
        return out;
    }

    @Override
    protected boolean internalExecute(Item item, String source) {
        if (item.hasBehavior("hasAppParameters")) {
            return super.internalExecute(item, source);
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when no package has that name, which is
            // how a missing package is detected.
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with MATCH_DEFAULT_ONLY, the flag for activities
        // that accept the default category.
        return list.size() > 0;
    }

}

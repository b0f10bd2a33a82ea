/*
 * Opens the DivaLauncher activity and passes it every value from a project-side
 * DivaPlayerConfiguration as Intent extras, keyed by ExtraKeys names. The caller supplies the
 * settings URL and master key directly. The relative deep link is parsed to an int, with -1 as the
 * fallback. The absolute deep link is uppercased and added only when it is non-empty. A null
 * network error message becomes an empty string before it is sent, and the activity starts with no
 * transition animation.
 */
package com.renrovo.diva.presentation.instantiation.project;

import android.content.Context;
import android.content.Intent;

import com.renrovo.core.ExtraKeys;
import com.renrovo.diva.presentation.DivaLauncher;

public class D3DivaStarter {
    public static void startDivaPlayer(Context context, DivaPlayerConfiguration configuration) {
        Intent intent = new Intent(context, DivaLauncher.class);
        intent.putExtra(ExtraKeys.EXTRA_URL_CONFIGURATION, configuration.configurationFileUrl);
        intent.putExtra(ExtraKeys.EXTRA_MASTER_KEY, configuration.configurationKey);
        intent.putExtra(ExtraKeys.EXTRA_VIDEO_ID, configuration.videoId);
        // safeInt turns "42" into 42 and turns null or "abc" into -1, so this extra is always an
        // int.
        intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, safeInt(configuration.relativeDeepLink));
        // When the absolute link is null or empty, the extra is left off entirely, so the receiver
        // finds it absent rather than blank. A link such as "ep1" is sent as "EP1".
        if (configuration.absoluteDeepLink != null && !configuration.absoluteDeepLink.equals(""))
            intent.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, configuration.absoluteDeepLink.toUpperCase());
        intent.putExtra(ExtraKeys.EXTRA_CS1, configuration.cs1);
        intent.putExtra(ExtraKeys.EXTRA_CS2, configuration.cs2);
        intent.putExtra(ExtraKeys.EXTRA_CS3, configuration.cs3);
        intent.putExtra(ExtraKeys.EXTRA_CS4, configuration.cs4);
        intent.putExtra(ExtraKeys.EXTRA_CS5, configuration.cs5);
        intent.putExtra(ExtraKeys.EXTRA_CS6, configuration.cs6);
        intent.putExtra(ExtraKeys.EXTRA_CS7, configuration.cs7);
        intent.putExtra(ExtraKeys.EXTRA_CS8, configuration.cs8);
        intent.putExtra(ExtraKeys.EXTRA_CS9, configuration.cs9);
        intent.putExtra(ExtraKeys.EXTRA_CS10, configuration.cs10);
        // The HashMap goes in through the Serializable putExtra overload, under a key defined on
        // the configuration class rather than in ExtraKeys.
        intent.putExtra(DivaPlayerConfiguration.EXTRA_PARAMETERS, configuration.trackingParameters);
        intent.putExtra(ExtraKeys.EXTRA_ERROR_MESSAGE, configuration.missingConfigurationErrorMsg);
        // The empty-string default is written back into the caller's configuration object, so it
        // stays there after this call returns.
        if (configuration.networkErrorMsg == null) {
            configuration.networkErrorMsg = "";
        }
        intent.putExtra(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE, configuration.networkErrorMsg);
        intent.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, configuration.entitlementUserContext);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Returns -1 for null and for any parse failure, including values outside int range such as
     * "3000000000".
     */
    private static int safeInt(String intString) {
        int val = -1;
        if (intString != null) {
            try {
                val = Integer.parseInt(intString);
            } catch (Exception ignored) {
            }
        }
        return val;
    }
}

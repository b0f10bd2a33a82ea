// Stand-in for Google Play services' CastMediaControlIntent: only the members this project calls.
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    private static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    private CastMediaControlIntent() {
    }

    /** The route control category of cast devices that can run the receiver application given. */
    public static String categoryForCast(String applicationId) {
        if (applicationId == null || !applicationId.matches("[A-Za-z0-9]+")) {
            throw new IllegalArgumentException("Invalid application ID: " + applicationId);
        }
        return CATEGORY_CAST + "/" + applicationId;
    }
}

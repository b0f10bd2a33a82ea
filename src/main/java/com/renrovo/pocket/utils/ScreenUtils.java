package com.renrovo.pocket.utils;

import android.content.Context;

public class ScreenUtils {
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    // A tablet is a device whose smallest screen side is at least 600dp
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP;
    }
}

package com.renrovo.pocket.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrovo.pocket.App;
import com.renrovo.pocket.converters.LayoutColor;

public class Utils {
    private static final String INDENT = "  ";

    // Accepts "#AARRGGBB" or "r,g,b,alpha" with alpha between 0 and 1
    public static int parseColorFromString(String string) {
        return LayoutColor.parseColorFromString(string);
    }

    // Indents the text by two spaces
    public static String padLeft2(String text) {
        return INDENT + text;
    }

    // Splits the string in pieces of the given length (the last one may be shorter)
    public static String[] splitStringEvery(String string, int interval) {
        int pieces = (string.length() + interval - 1) / interval;
        String[] result = new String[pieces];
        for (int i = 0; i < pieces; i++) {
            int start = i * interval;
            result[i] = string.substring(start, Math.min(start + interval, string.length()));
        }
        return result;
    }

    public static boolean isDeviceConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}

// Stand-in for the Conviva SDK's AndroidGraphicalInterface: only the constructor this project calls.
package com.conviva.platforms.android;

import android.content.Context;

public class AndroidGraphicalInterface {

    private final Context context;

    public AndroidGraphicalInterface(Context context) {
        this.context = context;
    }
}

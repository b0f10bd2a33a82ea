// Stand-in for the Conviva SDK's AndroidStorageInterface: only the constructor this project calls.
package com.conviva.platforms.android;

import android.content.Context;

public class AndroidStorageInterface {

    private final Context context;

    public AndroidStorageInterface(Context context) {
        this.context = context;
    }
}

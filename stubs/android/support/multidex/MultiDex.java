// Stand-in for the multidex library's MultiDex: the app here is built as one dex (and runs on the
// JVM under Robolectric), so there are no secondary dex files to install.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}

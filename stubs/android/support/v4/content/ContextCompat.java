// Stand-in for support-v4's ContextCompat (newer than the r7 jar here): only the members this
// project calls, over the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}

// Stand-in for support-v4's DrawableCompat (newer than the r7 jar here): only the members this
// project calls. Framework drawables take a tint themselves, so wrap returns the drawable as is.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }

    public static void setTint(Drawable drawable, int tint) {
        drawable.setTint(tint);
    }
}

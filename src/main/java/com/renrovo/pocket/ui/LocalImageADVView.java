/*
 * ImageView that shows a drawable given when it is created. Its only constructor takes a Drawable,
 * so layout inflation cannot create it, only code can.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class LocalImageADVView extends ImageView {

    public LocalImageADVView(Context context, Drawable drawable) {
        super(context);
        this.setImageDrawable(drawable);
    }

}

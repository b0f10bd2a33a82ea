/*
 * Thumbnail image view that loads its source string through Picasso, like the other bindable image
 * views. A tap opens the full image. The constructor always registers the view as its own click
 * listener. A click sends a go-to-image intent through the app's local broadcast manager, carrying
 * the source string in a Bundle. No bound command is involved.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renrovo.pocket.App;
import com.renrovo.pocket.intents.TDMFIntent;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class BindableImageViewForThumbs extends ImageView implements View.OnClickListener {

    private String source;

    public BindableImageViewForThumbs(Context context) {
        this(context, null);
    }


    public BindableImageViewForThumbs(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindableImageViewForThumbs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registered in the three-argument constructor, so every constructor path makes the view
        // clickable.
        this.setOnClickListener(this);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String value) {

        // Skips reloading when the same non-null source is set again.
        if (source != null && source.equals(value)){
            return;
        }
        source = value;

        loadWithPicasso();

    }

    private void loadWithPicasso() {
        ScaleType scaleType = getScaleType();

        Log.d("Picasso", this.toString() + " is loading " + source);

        Picasso.with(getContext()).setLoggingEnabled(false);
        // A null or empty source starts no request and leaves the current image shown.
        if (source != null && !source.equalsIgnoreCase("")) {

            // With no scale type the view uses FIT_START with adjusted bounds, and the image loads
            // unresized.
            if (scaleType == null) {
                this.setScaleType(ScaleType.FIT_START);

                this.setAdjustViewBounds(true);
                Picasso.with(getContext())
                        .load(source)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .tag(source).into(this);
            } else {

                // CENTER_CROP and CENTER_INSIDE fit the image to the view's bounds. Other scale
                // types load it unresized. Every request skips the memory cache and is tagged with
                // the source.
                switch (scaleType) {
                    case CENTER_CROP:
                        Picasso.with(getContext())
                                .load(source).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .fit()
                                .centerCrop()
                                .tag(source)
                                .into(this);
                        break;

                    case CENTER_INSIDE:
                        Picasso.with(getContext())
                                .load(source).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .fit()
                                .centerInside()
                                .tag(source)
                                .into(this);
                        break;

                    default:
                        Picasso.with(getContext())
                                .load(source).memoryPolicy(MemoryPolicy.NO_CACHE)
                                .tag(source).into(this);
                        break;
                }

            }

        }
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
            // Sends nothing until a non-empty source has been set, so tapping an empty thumbnail
            // does nothing.
            if (source != null && !source.equalsIgnoreCase("")) {
                Log.d("ok", "ok");
                Bundle bundle = new Bundle();

                // The receiver of the go-to-image intent gets the image under the "source" key.
                bundle.putString("source", source);
                App.getLocalBroadcastManagerInstance().sendBroadcast(TDMFIntent.getGotoImageIntent(bundle));
            }


    }
}

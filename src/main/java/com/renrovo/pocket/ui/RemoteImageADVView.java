/*
 * Image view built in code that loads a remote image with Picasso, bypassing the memory cache, and
 * picks the loading options from its scale type. A null or empty URL leaves the view blank. A
 * freshly built ImageView reports FIT_CENTER by default, which takes the first branch.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

//when no ScaleType is specified, FIT_START with adjusted view bounds keeps the aspect ratio and takes the height it needs;
//CENTER_CROP and CENTER_INSIDE are fitted to the view, any other ScaleType loads the image as it is.
public class RemoteImageADVView extends ImageView {

    public RemoteImageADVView(Context context, String url) {
        super(context);

        ScaleType scaleType = getScaleType();

        // Debug log of which view instance loads which URL.
        Log.d("Picasso",toString() + " is loading " + url);
        // Picasso.with returns a shared instance, so this turns off Picasso logging for the whole
        // app.
        Picasso.with(getContext()).setLoggingEnabled(false);

        // The URL is checked before any request is built.
        if(url!=null && !url.equalsIgnoreCase(""))
        {
            if(scaleType==null || scaleType==ImageView.ScaleType.FIT_CENTER)
            {
                setScaleType(ImageView.ScaleType.FIT_START);
                setAdjustViewBounds(true);
                // Tagging by URL lets callers pause, resume or cancel every request for that URL
                // as a group.
                Picasso.with(getContext())
                        .load(url)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .tag(url)
                        .into(this);
            }
            else
            switch(scaleType) {
                case CENTER_CROP:
                    // fit() waits until the view has been measured and resizes the image to its
                    // bounds before cropping.
                    Picasso.with(getContext())
                            .load(url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .fit()
                            .centerCrop()
                            .tag(url)
                            .into(this);
                    break;
                case CENTER_INSIDE:
                    Picasso.with(getContext())
                            .load(url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .fit()
                            .centerInside()
                            .tag(url)
                            .into(this);
                    break;

                default :
                    // Loaded at its decoded size with no fit or crop.
                    Picasso.with(getContext())
                            .load(url)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .tag(url)
                            .into(this);
                    break;
            }

        }
    }

}

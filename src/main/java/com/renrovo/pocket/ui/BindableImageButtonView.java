/*
 * Image button that loads its picture from a URL or path string through Picasso and runs a bound
 * command when tapped. setSource stores the string and starts a load. The scale type chosen for
 * the view decides whether Picasso resizes the image to the view's bounds. Each request skips
 * Picasso's memory cache and is tagged with the source string. A null click command turns clicking
 * off.
 */
package com.renrovo.pocket.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Subject;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class BindableImageButtonView extends ImageButton implements View.OnClickListener {

    /**
     * Read from the zoom attribute in the three-argument constructor; defaults to false.
     */
    private boolean zoom = false;
    private ICommand onClick = ICommand.empty;
    private String source;
    /**
     * Exposed through getScaleObservable; nothing in this class pushes values into it.
     */
    private ISubject<Float> scaleSubject = new Subject<Float>();


    public BindableImageButtonView(Context context) {
        this(context, null);
    }

    public BindableImageButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BindableImageButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            zoom = attrs.getAttributeBooleanValue(null, "zoom", false);
        }
    }

    public String getSource() {
        return source;
    }

    public void setSource(String value) {

        // Ends early only when the new value equals the current non-null source, so the same image
        // is not fetched twice. Setting null again still runs the loader, which then does nothing.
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
        // A null or empty source starts no request, and the image already shown stays in place.
        if (source != null && !source.equalsIgnoreCase("")) {

            // With no scale type the view switches to FIT_START with adjusted bounds, and the
            // image loads at its natural size.
            if (scaleType == null) {
                this.setScaleType(ScaleType.FIT_START);

                this.setAdjustViewBounds(true);
                Picasso.with(getContext())
                        .load(source)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .tag(source).into(this);
            } else {

                // CENTER_CROP and CENTER_INSIDE use fit(), so Picasso waits for the view's size
                // and scales to it. Any other scale type loads the image unresized.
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

    public ISubject<Float> getScaleObservable() {
        return scaleSubject;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    public ICommand getClick() {
        return this.onClick;
    }

    /**
     * A null command is replaced by ICommand.empty, so onClick never calls a null reference.
     */
    public void setClick(ICommand value) {
        if (value == null) {
            this.setClickable(false);
            this.setOnClickListener(null);
            this.onClick = ICommand.empty;
        } else {
            this.setClickable(true);
            this.setOnClickListener(this);
            this.onClick = value;
        }
    }

    /**
     * The command runs only if canExecute allows it, and both calls get a null parameter.
     */
    @Override
    public void onClick(View view) {
        if (this.onClick.canExecute(null))
            this.onClick.execute(null);
    }



}

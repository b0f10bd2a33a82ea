/*
 * Supplies the bitmap for an image URL, wrapped in an ISubject for callers to observe.
 */
package com.renrovo.multicam.interfaces;

import android.graphics.Bitmap;

import com.renrovo.commons.reactive.ISubject;

public interface ICachingBitmap {
    ISubject<Bitmap> fromUrl(String imageUrl);
}

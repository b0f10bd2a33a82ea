/*
 * Decodes HTTP response bodies into Bitmaps with BitmapFactory; both stream hooks of HttpProvider
 * decode the same way, because decoding reads the stream through itself.
 */
package com.renrovo.commons.interactive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renrovo.commons.common.HttpProvider;

import java.io.InputStream;

public class HttpBitmapProvider extends HttpProvider<Bitmap> {

	@Override
	protected Bitmap getContentFromStream(InputStream stream) throws Exception {
		return BitmapFactory.decodeStream(stream);
	}

	@Override
	protected Bitmap getContentFromStreamReadingAll(InputStream stream) throws Exception {
		// decoding consumes the whole stream already
		return getContentFromStream(stream);
	}
}

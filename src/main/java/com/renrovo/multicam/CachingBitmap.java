/*
 * Loads each bitmap path once and shares the result. Every path maps to a one-slot replay subject
 * kept in the cache, so later callers get the same subject and the already loaded image. The load
 * runs on the thread pool scheduler: a range emission is mapped through imageFromPath, which asks
 * the provider for the content.
 */
package com.renrovo.multicam;

import android.graphics.Bitmap;
import android.util.Log;

import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.tdmf.ICache;
import com.renrovo.multicam.interfaces.ICachingBitmap;

import java.util.ArrayList;
import java.util.List;

public class CachingBitmap implements ICachingBitmap{

    private IContentProvider<Bitmap> provider;
    private ICache cache;
    private List<IDisposable> subscriptions;

    public CachingBitmap(IContentProvider<Bitmap> provider, ICache cache) {
        this.provider = provider;
        this.cache = cache;
        this.subscriptions = new ArrayList<>();
    }

    /**
     * Synchronized so two callers asking for the same uncached path do not both start a load and
     * store separate subjects.
     */
    @Override
    public synchronized ISubject<Bitmap> fromUrl(String path) {

        ISubject<Bitmap> replaySubject = (ISubject<Bitmap>)cache.retrieve(path);

        if (replaySubject == null){
            // A buffer of one replays the single loaded bitmap to subscribers that arrive after
            // the load has finished.
            replaySubject = new ReplaySubject<>(1);

            // The connect call starts the load right away instead of waiting for a subscriber, and
            // its handle is kept in subscriptions.
            subscriptions.add(
                    Observables.range(0L, 1L, ThreadPoolScheduler.instance)
                            .select(imageFromPath(path))
                            .multicast(replaySubject)
                            .connect());

            // Stored only after the load is started, so the next call for this path finds the
            // subject and skips loading.
            cache.store(path, replaySubject);
        }

        return replaySubject;

    }

    private Func<Long, Bitmap> imageFromPath(final String path) {
        return new Func<Long, Bitmap>() {

            @Override
            public Bitmap invoke(Long arg) {

                Exceptional<Bitmap> bitmap = provider.getContent(path);

                Bitmap img;
                // A failed load is logged and emitted as null, so subscribers must handle a null
                // bitmap.
                if (bitmap.hasValue() == false){
                    Log.e("FIELD", "load a bitmap = null");
                    img = null;
                }
                else{
                    img = bitmap.value();
                }
                return img;
            }
        };
    }

}

// Stand-in for Google Play services' PendingResult: only the members this project calls. The
// stand-ins work offline, so a result is there as soon as the call returns; it is handed to the
// callback on the main thread, after the caller has set it, as Play services does.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        // Each call posts the result again; Play services throws once a result is consumed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    /** The result is already there, so it always comes before the wait is over. */
    public void setResultCallback(ResultCallback<? super R> callback, long maxWaitTime, TimeUnit unit) {
        setResultCallback(callback);
    }
}

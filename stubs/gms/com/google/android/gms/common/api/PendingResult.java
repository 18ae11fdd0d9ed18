// Stand-in for Google Play services' PendingResult: the answer is known when it is made.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * An answer handed to a callback on the main thread, or taken at once by await.
 */
public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Posts callback.onResult to the main looper.
     */
    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }

    /**
     * Returns the answer on the calling thread without waiting.
     */
    public R await(long time, TimeUnit unit) {
        // Returns at once and ignores time and unit; Play services waits up to the timeout.
        return result;
    }
}

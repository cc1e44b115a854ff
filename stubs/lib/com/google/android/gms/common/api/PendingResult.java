// Stand-in for the Play services PendingResult: a result that is handed to one callback.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    /** The result is already loaded when this is made (loading runs on the caller's thread). */
    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Calls back at once on the calling thread: loading has finished before this object exists, so
     * the timeout is never reached.
     */
    public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        callback.onResult(result);
    }
}

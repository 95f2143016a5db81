/*
 * Runs the blocking lookupLocation call and passes its result to the callback on the same worker
 * thread.
 */
package com.peltemex.sdk.net;

import android.content.Context;

final class LocationRunnable implements Runnable {

    final Context context;
    final LocationCallback callback;

    LocationRunnable(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String loc = LocationUtil.lookupLocation(context);
        callback.onResult(loc);
    }

}

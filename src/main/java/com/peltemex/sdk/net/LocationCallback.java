/*
 * Receives the location string that LocationUtil looks up on a background thread.
 */
package com.peltemex.sdk.net;

public interface LocationCallback {

    /**
     * callback function for location information
     */
    void onResult(String locStr);

}

/*
 * Holds one process-wide static flag, false until something sets it.
 */
package com.peltemex.sdk;

public class SdkState {

    public static boolean altPayMode = false;
}

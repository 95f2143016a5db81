/*
 * Writes to android.util.Log at debug or info. The tag is a Class's simple name, a String as
 * given, or any other object's class name; a null tag throws NullPointerException in tagOf.
 */
package com.peltemex.sdk.util;

import android.util.Log;

/**
 * 日志, tag 可为 Class、String 或对象本身; msg 可为 null
 */
public class LogUtil {

    public static void debug(Object tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void info(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    private static String tagOf(Object tag) {
        if (tag instanceof Class) {
            return ((Class<?>) tag).getSimpleName();
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }
}

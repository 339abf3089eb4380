/*
 * Static helpers that pass through to android.util.Log at info or error level. Messages without a
 * tag go under "CCKit", the others under the caller's own tag.
 */
package com.alririx.MAZDA.CCkit.util;

import android.util.Log;

/**
 * Log wrapper; the one-argument forms use a fixed tag.
 */
public class CCLog {
    private static final String TAG = "CCKit";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

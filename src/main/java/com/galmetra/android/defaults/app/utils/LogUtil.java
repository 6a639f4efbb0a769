/*
 * Sends messages to Logcat at debug level under the fixed tag LogUtil.
 */
package com.galmetra.android.defaults.app.utils;

import android.util.Log;

public class LogUtil {
    public static void debug(String message) {
        Log.d("LogUtil", message);
    }
}

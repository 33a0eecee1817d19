/*
 * Passes a debug message straight to Android's Log at debug level.
 */
package com.cyrorel.util;

import android.util.Log;

public class LogInfo {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

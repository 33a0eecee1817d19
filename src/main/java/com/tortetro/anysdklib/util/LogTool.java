/*
 * Wraps android.util.Log's info, warning and error calls. Each method reads the shared debug flag
 * at the moment it is called, so switching debug mode takes effect on the very next log call.
 */
package com.tortetro.anysdklib.util;

import android.util.Log;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

/**
 * AnySDK's internal log: it prints only after AnySDK.setDebugMode(true) has set
 * AnySDKSubBase.isDebugMode.
 */
public class LogTool {

    private LogTool() {
    }

    /**
     * Any flag value other than true counts as off, null included.
     */
    private static boolean isEnabled() {
        return Boolean.TRUE.equals(AnySDKSubBase.isDebugMode);
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, Throwable tr) {
        if (isEnabled()) {
            Log.w(tag, tr);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            Log.e(tag, msg, tr);
        }
    }
}

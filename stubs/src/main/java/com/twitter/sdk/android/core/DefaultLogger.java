package com.twitter.sdk.android.core;

import android.util.Log;

/** Stand-in for Twitter Kit's logger: it writes to Logcat at its level and above. */
public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    void log(int priority, String message) {
        if (priority >= logLevel) {
            Log.println(priority, "Twitter", message);
        }
    }
}

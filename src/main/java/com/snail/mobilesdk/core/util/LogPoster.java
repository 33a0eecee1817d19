/*
 * Singleton that writes the given text to the debug log under the "LogPoster" tag.
 */
package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.log.LogUtil;

/**
 * 调试信息输出。
 */
public class LogPoster {
    private static final String TAG = "LogPoster";
    private static final LogPoster INSTANCE = new LogPoster();

    public static LogPoster getInstance() {
        return INSTANCE;
    }

    public void postLog(String log) {
        LogUtil.d(TAG, log);
    }
}

package com.twitter.sdk.android.core;

import android.util.Log;

/** Stand-in for Twitter Kit's entry point: it keeps the configuration (see identity.TwitterAuthClient). */
public class Twitter {
    private static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }

    static TwitterConfig getConfig() {
        if (config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return config;
    }

    /** Logs through the configured logger when debugging is on. */
    public static void log(String message) {
        TwitterConfig config = getConfig();
        if (config.debug && config.logger != null) {
            config.logger.log(Log.DEBUG, message);
        }
    }

    public static TwitterAuthConfig getAuthConfig() {
        return getConfig().twitterAuthConfig;
    }
}

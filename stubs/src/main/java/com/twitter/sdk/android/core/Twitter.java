package com.twitter.sdk.android.core;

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

    public static TwitterAuthConfig getAuthConfig() {
        return getConfig().twitterAuthConfig;
    }
}

package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's app credentials (see identity.TwitterAuthClient). */
public class TwitterAuthConfig {
    private final String consumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}

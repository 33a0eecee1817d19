package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's logger: the configuration takes one (see TwitterConfig); nothing logs through it. */
public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}

package com.facebook.share.model;

/** Stand-in for the Facebook SDK's base of share contents (see ShareDialog). */
public abstract class ShareContent {
    /** What the stand-in share dialog shows for this content; null when it has nothing to show. */
    public abstract String describe();
}

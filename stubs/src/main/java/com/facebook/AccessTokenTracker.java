package com.facebook;

/**
 * Stand-in for the Facebook SDK's token tracker: it tracks from construction until stopTracking and
 * hears each change of the current AccessToken.
 */
public abstract class AccessTokenTracker {
    public AccessTokenTracker() {
        AccessToken.trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }
}

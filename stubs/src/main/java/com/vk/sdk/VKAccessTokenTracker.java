package com.vk.sdk;

/** Stand-in for the VK SDK's token tracker: between startTracking and stopTracking it hears each token change. */
public abstract class VKAccessTokenTracker {
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKAccessToken.trackers.add(this);
    }

    public void stopTracking() {
        VKAccessToken.trackers.remove(this);
    }
}

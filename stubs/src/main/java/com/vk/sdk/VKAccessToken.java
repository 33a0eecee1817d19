package com.vk.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VK SDK's access token (see VKSdk). Replacing the current token tells every
 * tracking VKAccessTokenTracker when it changes.
 */
public class VKAccessToken {
    private static VKAccessToken current;
    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();

    public String accessToken;
    public String userId;
    public String secret;

    public VKAccessToken(String userId, String accessToken, String secret) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public static VKAccessToken currentToken() {
        return current;
    }

    static void replaceToken(VKAccessToken token) {
        VKAccessToken old = current;
        current = token;
        if (old != token) {
            for (VKAccessTokenTracker tracker : new ArrayList<>(trackers)) {
                tracker.onVKAccessTokenChanged(old, token);
            }
        }
    }
}

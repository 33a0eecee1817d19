package com.vk.sdk;

/** Stand-in for the VK SDK's access token (see VKSdk): the signed-in user's current token. */
public class VKAccessToken {
    private static VKAccessToken current;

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
        current = token;
    }
}

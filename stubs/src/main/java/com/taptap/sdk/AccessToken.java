package com.taptap.sdk;

/** Stand-in for the TapTap SDK's access token (see TapLoginHelper). */
public class AccessToken {
    public String access_token;
    public String mac_key;

    AccessToken(String access_token, String mac_key) {
        this.access_token = access_token;
        this.mac_key = mac_key;
    }
}

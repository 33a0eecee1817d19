package com.taptap.sdk;

/** Stand-in for the TapTap SDK's user profile (see TapLoginHelper). */
public class Profile {
    private final String name;
    private final String openid;

    Profile(String name, String openid) {
        this.name = name;
        this.openid = openid;
    }

    public String getName() {
        return name;
    }

    public String getOpenid() {
        return openid;
    }
}

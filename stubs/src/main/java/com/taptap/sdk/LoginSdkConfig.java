package com.taptap.sdk;

/** Stand-in for the TapTap SDK's configuration (see TapLoginHelper). */
public class LoginSdkConfig {
    public RegionType regionType;
}

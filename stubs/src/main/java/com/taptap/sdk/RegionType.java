package com.taptap.sdk;

/** Stand-in for the TapTap SDK's region (see TapLoginHelper). */
public enum RegionType {
    IO
}

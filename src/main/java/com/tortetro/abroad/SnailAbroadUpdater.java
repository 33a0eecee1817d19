package com.tortetro.abroad;

import android.app.Activity;

import com.tortetro.anysdk.PlatformHandler;

/**
 * Overseas updater bound to the bridge activity and its handler. It keeps what it is given; no
 * update is made here.
 */
public class SnailAbroadUpdater {
    static Activity activity;
    static PlatformHandler handler;

    public static void bindActivity(Activity boundActivity, PlatformHandler boundHandler) {
        activity = boundActivity;
        handler = boundHandler;
    }
}

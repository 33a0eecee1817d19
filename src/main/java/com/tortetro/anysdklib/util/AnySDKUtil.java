package com.tortetro.anysdklib.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tortetro.anysdklib.sub.AnySDKSubBase;

/**
 * Reads the application's manifest meta-data through AnySDKSubBase.appContext, which
 * AnySDK.init sets. Values that look like numbers are declared through string resources, so they
 * reach the Bundle as strings.
 */
public class AnySDKUtil {
    private static final String KEY_GAME_ID = "SNAIL_GAME_ID";
    private static final String KEY_DEBUG_MODE = "SNAIL_DEBUG_MODE";
    private static final String KEY_CHANNEL_NAME = "SNAIL_CHANNEL_NAME";

    private AnySDKUtil() {
    }

    private static Bundle getMetaData() {
        try {
            Bundle metaData = AnySDKSubBase.appContext.getPackageManager().getApplicationInfo(
                    AnySDKSubBase.appContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for a key the manifest does not declare.
     */
    public static <T> T getMetaData(String key, Class<T> type) {
        return type.cast(getMetaData().get(key));
    }

    public static boolean isDebugMode() {
        return getMetaData().getBoolean(KEY_DEBUG_MODE, false);
    }

    public static <T> T getGameId(Class<T> type) {
        return getMetaData(KEY_GAME_ID, type);
    }

    public static String getChannelName() {
        return getMetaData(KEY_CHANNEL_NAME, String.class);
    }
}

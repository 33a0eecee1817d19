package com.cyrorel.util;

import com.cyrorel.data.DataCache;
import com.cyrorel.utils.ResUtil;

/**
 * Looks the SDK's resources up by their short names: the full name is getPrefix() + name.
 */
public class Res {

    public static String getPrefix() {
        return "cyrorel_";
    }

    public static int getLayoutId(String name) {
        return ResUtil.getLayoutId(getPrefix() + name);
    }

    /** The layout a game ships for itself: the short name followed by "_" and the game id. */
    public static int getConfigLayoutId(String name) {
        return ResUtil.getLayoutId(getPrefix() + name + "_" + DataCache.getInstance().gameId);
    }

    public static int getViewId(String name) {
        return ResUtil.getViewId(getPrefix() + name);
    }

    public static String getString(String name) {
        return ResUtil.getString(getPrefix() + name);
    }

    public static int getDrawableId(String name) {
        return ResUtil.getDrawableId(getPrefix() + name);
    }
}

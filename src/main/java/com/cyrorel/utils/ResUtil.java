package com.cyrorel.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cyrorel.os.MyEngine;

/**
 * Looks the app's own resources up by their full names, through the context MyEngine holds.
 * getString throws Resources.NotFoundException for a name that does not exist.
 */
public class ResUtil {

    private static int getId(String name, String type) {
        Context context = MyEngine.getEngine().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(String name) {
        int id = getId(name, "string");
        if (id == 0) {
            throw new Resources.NotFoundException("string " + name);
        }
        return MyEngine.getEngine().getContext().getString(id);
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }
}

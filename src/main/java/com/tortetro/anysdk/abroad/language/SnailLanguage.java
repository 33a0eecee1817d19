/*
 * Reads the device's primary locale into a static language_country string and keeps a per-app
 * language index in the "language" shared preferences file.
 */
package com.tortetro.anysdk.abroad.language;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.Locale;

public class SnailLanguage {
    /**
     * Holds the last locale read as language + "_" + country, e.g. "en_US", and is overwritten on
     * each getSystemLanguage call.
     */
    private static String systemLanguage = "en_US";

    public static void setSystemLanguge(Activity activity) {
        // API 24 and above expose a locale list whose first entry is the user's top preference;
        // older releases only have the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
            systemLanguage = locale.getLanguage() + "_" + locale.getCountry();
        } else {
            Locale locale = activity.getResources().getConfiguration().locale;
            systemLanguage = locale.getLanguage() + "_" + locale.getCountry();
        }
    }

    /**
     * Refreshes the cached value from the activity before returning it, so the result follows the
     * current configuration.
     */
    public static String getSystemLanguage(Activity activity) {
        setSystemLanguge(activity);
        String language = systemLanguage;
        if (language == "") {
            language = "en_US";
        }
        Log.w("getSystemLanguage", "Not support method-invoked of null param!");
        return language;
    }

    public static void setBillingLanguage(Activity activity, int index) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("language", Activity.MODE_PRIVATE).edit();
        editor.putInt("languageIndex", index);
        // commit writes the index to disk on the calling thread before returning.
        editor.commit();
    }

    /** The index setBillingLanguage stored, 0 (English) when none is. */
    public static int getBillingLanguage(Context context) {
        return context.getSharedPreferences("language", Context.MODE_PRIVATE).getInt("languageIndex", 0);
    }

}

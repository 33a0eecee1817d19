/*
 * Reads and sets screen brightness on a 0-255 scale, for one activity's window or for the system
 * setting. getInstance keeps one shared object, which is tied to the activity that last asked for
 * it.
 */
package com.tortetro.anysdk.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Brightness on the 0-255 scale: of this activity's window, and the phone's system setting
 * (which needs WRITE_SETTINGS).
 */
public class BrightnessUtils {
    private static BrightnessUtils instance;
    private final Activity activity;

    private BrightnessUtils(Activity activity) {
        this.activity = activity;
    }

    public static synchronized BrightnessUtils getInstance(Activity activity) {
        // A call with a different activity replaces the instance, and holders of the old one keep
        // the old activity.
        if (instance == null || instance.activity != activity) {
            instance = new BrightnessUtils(activity);
        }
        return instance;
    }

    /** 设置应用窗口屏幕亮度 */
    public void setWindowBrightness(final int brightness) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Window brightness is a 0-1 fraction, so 128 becomes 128/255, about 0.502; the
                // change is applied on the UI thread.
                lp.screenBrightness = brightness / 255f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /** The window's brightness; a window that follows the system gives the system's. */
    public int getWindowBrightness() {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window sets no brightness of its own, so the system value is
        // read instead.
        if (brightness < 0) {
            return getScreenBrightness();
        }
        // A window value of 0.502 gives 0.502 × 255, which rounds back to 128.
        return Math.round(brightness * 255);
    }

    /** 设置手机系统屏幕亮度 */
    public void setScreenBrightness(int brightness) {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    public int getScreenBrightness() {
        // Returns 255 when the setting is missing.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}

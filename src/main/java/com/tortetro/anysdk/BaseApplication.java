package com.tortetro.anysdk;

import android.app.Application;

/**
 * Application-level companion of SnailApplication: it receives each lifecycle step after the
 * AnySDKApplication step. The project sets up nothing at process start, so the steps are empty.
 */
public class BaseApplication {
    private static BaseApplication instance;

    private BaseApplication() {
    }

    public static synchronized BaseApplication getInstance(Application application) {
        if (instance == null) {
            instance = new BaseApplication();
        }
        return instance;
    }

    public void attachBaseContext() {
    }

    public void onCreate() {
    }

    public void onTerminate() {
    }
}

/*
 * Application subclass that runs the AnySDKApplication lifecycle step first and then forwards
 * onCreate, onTerminate and attachBaseContext to the BaseApplication object returned by
 * getInstance(this).
 */
package com.tortetro.anysdk;

import android.content.Context;

import com.tortetro.anysdklib.sub.AnySDKApplication;

public class SnailApplication extends AnySDKApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.getInstance(this).onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        BaseApplication.getInstance(this).onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseApplication.getInstance(this).attachBaseContext();
    }


}

package com.cyrorel.os;

import android.content.Context;

/**
 * Holds the application context the SDK's helpers look resources and files up with.
 */
public class MyEngine {

    private static final MyEngine engine = new MyEngine();

    private Context context;

    public static MyEngine getEngine() {
        return engine;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

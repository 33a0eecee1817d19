package com.cyrorel.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyrorel.data.DataCache;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Fetches the advertising id off the UI thread into DataCache.importParams.adData, which the
 * register requests send, then calls onComplete on the UI thread. A failed fetch leaves adData
 * as it was and still completes.
 */
public class GoogleAdId {

    public interface OnCompleteListener {
        void onComplete();
    }

    public GoogleAdId(final Context context, final OnCompleteListener listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    if (!info.isLimitAdTrackingEnabled()) {
                        DataCache.getInstance().importParams.adData = info.getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete();
                    }
                });
            }
        }).start();
    }
}

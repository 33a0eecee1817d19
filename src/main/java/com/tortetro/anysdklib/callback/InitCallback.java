/*
 * Notified, with its parameters, when the channel account logs out.
 */
package com.tortetro.anysdklib.callback;

import com.tortetro.anysdklib.params.InitCallbackParam;

public interface InitCallback {
    void onChannelAccountLogout(InitCallbackParam initCallbackParam);
}

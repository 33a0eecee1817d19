package com.tortetro.anysdklib.base;

import com.tortetro.anysdklib.params.AnySDKCallbackParam;

/**
 * A named SDK event's listener, registered with AnySDK.registerListener and fired by
 * AnySDK.emitListener.
 */
public interface AnySDKListener {
    void onCallback(AnySDKCallbackParam callbackParam);
}

package com.vk.sdk;

import com.vk.sdk.api.VKError;

/** Stand-in for the VK SDK's result callback (see VKSdk). */
public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}

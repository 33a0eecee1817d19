package com.vk.sdk.api;

import org.json.JSONObject;

/** Stand-in for the VK SDK's API response (see VKRequest). */
public class VKResponse {
    public JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}

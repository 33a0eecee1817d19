package com.vk.sdk.api;

/** Stand-in for the VK SDK's API methods (see VKRequest). */
public class VKApi {
    public static VKApiUsers users() {
        return new VKApiUsers();
    }

    public static class VKApiUsers {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}

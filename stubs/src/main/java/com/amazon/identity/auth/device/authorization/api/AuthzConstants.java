package com.amazon.identity.auth.device.authorization.api;

/** Stand-in for Login with Amazon's bundle keys (see AmazonAuthorizationManager). */
public class AuthzConstants {
    public enum BUNDLE_KEY {
        PROFILE("profile"), TOKEN("token");

        public final String val;

        BUNDLE_KEY(String val) {
            this.val = val;
        }
    }

    public enum PROFILE_KEY {
        EMAIL("email"), USER_ID("user_id");

        public final String val;

        PROFILE_KEY(String val) {
            this.val = val;
        }
    }
}

package com.cyrorel;

import java.util.Locale;

/**
 * Which login providers this build has: a provider is there when its sign-in SDK is on the class
 * path.
 */
public class BillingFunction {

    public static boolean hasLoginFacebook() {
        return has("com.facebook.login.LoginManager");
    }

    public static boolean hasLoginGoogle() {
        return has("com.google.android.libraries.identity.googleid.GetGoogleIdOption");
    }

    public static boolean hasLoginAmazon() {
        return has("com.amazon.identity.auth.device.authorization.api.AmazonAuthorizationManager");
    }

    public static boolean hasLoginVK() {
        return has("com.vk.sdk.VKSdk");
    }

    public static boolean hasLoginTwitter() {
        return has("com.twitter.sdk.android.core.Twitter");
    }

    public static boolean hasLoginLine() {
        return has("com.linecorp.linesdk.auth.LineLoginApi");
    }

    /** This build has no KakaoTalk login. */
    public static boolean hasLoginKaKao() {
        return false;
    }

    public static boolean hasTapTap() {
        return has("com.taptap.sdk.TapLoginHelper");
    }

    /** The player's region sent with a registration: the device's country code. */
    public static String getRegionId() {
        return Locale.getDefault().getCountry();
    }

    private static boolean has(String className) {
        try {
            Class.forName(className, false, BillingFunction.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

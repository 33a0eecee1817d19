package com.stubs;

import java.util.Collection;
import java.util.UUID;

/**
 * Shared by the sign-in stand-ins (Facebook, Google Credential Manager, Amazon, VK, Twitter, LINE,
 * TapTap; sign-in services are not rebuilt). {@link #outcome} decides how each sign-in ends: with
 * the stand-in user (the default), cancelled by the user, or failed. It stays as set, so a test
 * that changes it sets it back to USER. The stand-in user is made from the app or client id the
 * code gave: the same id gives the same user, and each sign-in gets a fresh token.
 */
public final class SignInStub {
    public enum Outcome { USER, CANCEL, ERROR }

    public static volatile Outcome outcome = Outcome.USER;

    private SignInStub() {
    }

    /** The stand-in user's id for an app: digits made from the app id. */
    public static String userId(String appId) {
        return String.valueOf(appId.hashCode() & Integer.MAX_VALUE);
    }

    public static String userName(String service, String appId) {
        return service + " user " + userId(appId);
    }

    /** A fresh token for one sign-in, naming the app and the scopes granted. */
    public static String token(String appId, Collection<String> scopes) {
        return appId + ":" + String.join(",", scopes) + ":" + UUID.randomUUID();
    }
}

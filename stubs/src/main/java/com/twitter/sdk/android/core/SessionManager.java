package com.twitter.sdk.android.core;

/** Stand-in for Twitter Kit's session manager: it keeps the active session (see identity.TwitterAuthClient). */
public class SessionManager<T> {
    private T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }
}

package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's permission scope (see auth.LineLoginApi). */
public class Scope {
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

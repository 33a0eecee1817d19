package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's response codes (see auth.LineLoginApi). */
public enum LineApiResponseCode {
    SUCCESS, CANCEL, INTERNAL_ERROR
}

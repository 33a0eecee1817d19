package com.facebook;

/** Stand-in for the Facebook SDK's request method (see GraphRequest; null means GET). */
public enum HttpMethod {
    GET
}

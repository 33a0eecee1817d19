package com.cyrorel.net.http;

/**
 * One name/value pair, for form parameters and request headers.
 */
public class HttpPair {
    private final String name;
    private final String value;

    public HttpPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

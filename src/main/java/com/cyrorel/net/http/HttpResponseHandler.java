package com.cyrorel.net.http;

/**
 * Turns the raw bytes of a response into the session's response data.
 */
public interface HttpResponseHandler {
    Object handleResponse(byte[] raw) throws Exception;
}

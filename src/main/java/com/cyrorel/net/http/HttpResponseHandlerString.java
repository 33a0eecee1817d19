package com.cyrorel.net.http;

import java.nio.charset.StandardCharsets;

/**
 * The default handler: the response as UTF-8 text.
 */
public class HttpResponseHandlerString implements HttpResponseHandler {
    @Override
    public Object handleResponse(byte[] raw) {
        return new String(raw, StandardCharsets.UTF_8);
    }
}

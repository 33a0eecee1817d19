/*
 * Pairs one HTTP request with its outcome. The request side is the address, the method, a content
 * type that chooses between form pairs and a JSON body, the headers and an optional SSL socket
 * factory. The response side is filled in through the setters: the status code, the headers, the
 * error stream, and responseData, which the responseHandler makes from the raw bytes. Call
 * defaultHttpMethod before the request is sent so the method is never null.
 */
package com.cyrorel.net.http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

/**
 * One request (address, method, form pairs or a JSON body, headers) and what came back for it.
 */
public abstract class HttpSession {

    public enum ContentType {
        JSON, FORM
    }

    public enum HttpMethod {
        GET, POST, DELETE
    }

    private String address;
    private HttpMethod httpMethod;
    /**
     * Starts as FORM; a session that never changes it keeps the form content type.
     */
    private ContentType contentType = ContentType.FORM;
    private String jsonRequestParams;
    private List<HttpPair> requestParams;
    private List<HttpPair> requestHeaders;
    private SSLSocketFactory mySSLSocketFactory;

    private int responseCode;
    /**
     * A LinkedHashMap keeps response headers in the order they arrive.
     */
    private final Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
    private HttpResponseHandler responseHandler;
    /**
     * Typed Object because the handler decides the type: HttpResponseHandlerString yields a
     * String, while another handler could yield anything.
     */
    private Object responseData;
    private InputStream errorInputStream;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /** A session that sets no method is posted. */
    public void defaultHttpMethod() {
        // Only fills a missing method; an explicitly set method, GET included, is left as it is.
        if (httpMethod == null) {
            httpMethod = HttpMethod.POST;
        }
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getJsonRequestParams() {
        return jsonRequestParams;
    }

    public List<HttpPair> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(List<HttpPair> requestParams) {
        this.requestParams = requestParams;
    }

    public List<HttpPair> getRequestHeaders() {
        return requestHeaders;
    }

    public SSLSocketFactory getMySSLSocketFactory() {
        return mySSLSocketFactory;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void addResponseHeaders(String name, String value) {
        // Adding a header name a second time replaces the earlier value but keeps the position
        // where it was first added.
        responseHeaders.put(name, value);
    }

    public HttpResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(HttpResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }

    public void setErrorInputStream(InputStream errorInputStream) {
        this.errorInputStream = errorInputStream;
    }
}

/*
 * Carries the outcome of one HttpConnect request to the listener: the session it ran, whether it
 * succeeded, and on failure the error kind, status code, exception and extra values. HttpConnect
 * fills it by chaining the protected setters, each returning this.
 */
package com.cyrorel.net.http;

public class HttpResult {

    public enum HttpError {
        CANCEL, CONNECT_FAILED, CONNECT_TIME_OUT, RESPONSE_ERROR, ERROR , OUT_OF_MEMORY
    }

    private HttpSession httpSession;
    /**
     * Starts true; only setHttpError clears it.
     */
    private boolean isSuccess = true;
    private HttpError httpError;
    /**
     * Stays 0 unless set; HttpConnect sets it only for RESPONSE_ERROR.
     */
    private int httpStatusCode;
    private Exception httpException;
    private Object[] extra;

    public HttpResult(HttpSession httpSession) {
        this.httpSession = httpSession;
    }

    public HttpSession getHttpSession() {
        return httpSession;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public HttpError getHttpError() {
        return httpError;
    }

    protected HttpResult setHttpError(HttpError httpError) {
        this.isSuccess = false;
        this.httpError = httpError;
        return this;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    protected HttpResult setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
        return this;
    }

    public Exception getHttpErrorException() {
        return httpException;
    }
    protected HttpResult setHttpErrorException(Exception httpException) {
        this.httpException = httpException;
        return this;
    }

    public Object[] getExtra() {
        return extra;
    }

    protected HttpResult setExtra(Object... extra) {
        this.extra = extra;
        return this;
    }
}

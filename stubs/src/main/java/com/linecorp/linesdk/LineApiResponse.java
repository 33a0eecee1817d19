package com.linecorp.linesdk;

/** Stand-in for the LINE SDK's API response (see api.LineApiClient). */
public class LineApiResponse<R> {
    private final R responseData;

    public LineApiResponse(R responseData) {
        this.responseData = responseData;
    }

    public R getResponseData() {
        return responseData;
    }
}

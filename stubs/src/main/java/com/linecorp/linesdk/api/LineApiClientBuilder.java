package com.linecorp.linesdk.api;

import android.content.Context;

/** Stand-in for the LINE SDK's API client builder (see LineApiClient). */
public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(context, channelId);
    }
}

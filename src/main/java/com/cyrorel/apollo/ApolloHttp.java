package com.cyrorel.apollo;

import com.apollographql.apollo.ApolloCall;

/**
 * Holds a page's Apollo call so the page can cancel it when it pauses.
 */
public class ApolloHttp {

    private ApolloCall<?> apolloCall;

    public ApolloHttp() {
    }

    /** Keeps the page's call in flight; a call kept earlier is cancelled. */
    public void setApolloCall(ApolloCall<?> call) {
        destroyApolloCall();
        apolloCall = call;
    }

    public void destroyApolloCall() {
        if (apolloCall != null) {
            apolloCall.cancel();
            apolloCall = null;
        }
    }
}

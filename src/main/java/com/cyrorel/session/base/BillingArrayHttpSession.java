package com.cyrorel.session.base;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A form POST to the home passport server (DataCache.hostParams.hostHome), signed: buildParamPair()
 * adds "sign", the MD5 of the values in order followed by the key of getSecurity().
 */
public abstract class BillingArrayHttpSession extends HttpSession {

    private final List<HttpPair> billingPairs = new ArrayList<HttpPair>();

    public void addBillingPair(String name, String value) {
        billingPairs.add(new HttpPair(name, value == null ? "" : value));
    }

    public BillingSecurity getSecurity() {
        return BillingSecurity.security;
    }

    public void buildParamPair() {
        StringBuilder text = new StringBuilder();
        List<HttpPair> pairs = new ArrayList<HttpPair>(billingPairs);
        for (HttpPair pair : pairs) {
            text.append(pair.getValue());
        }
        text.append(getSecurity().getKey());
        pairs.add(new HttpPair("sign", BillingEncode.MD5(text.toString())));
        setHttpMethod(HttpMethod.POST);
        setRequestParams(pairs);
    }
}

package com.cyrorel.session.base;

import com.cyrorel.net.http.HttpPair;
import com.cyrorel.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * A form POST to the overseas passport server (DataCache.hostParams.hostAbroad). Subclasses add
 * their pairs and end with buildParamPair().
 */
public abstract class BillingAbroadHttpSession extends HttpSession {

    private final List<HttpPair> billingPairs = new ArrayList<HttpPair>();

    public void addBillingPair(String name, String value) {
        addBillingPair(name, value, true);
    }

    /**
     * An optional pair (isNecessary false) with a null or empty value is left out; a necessary one
     * is sent, empty when its value is null.
     */
    public void addBillingPair(String name, String value, boolean isNecessary) {
        if (value == null || value.isEmpty()) {
            if (!isNecessary) {
                return;
            }
            value = "";
        }
        billingPairs.add(new HttpPair(name, value));
    }

    public void buildParamPair() {
        setHttpMethod(HttpMethod.POST);
        setRequestParams(new ArrayList<HttpPair>(billingPairs));
    }
}

package com.cyrorel;

import java.util.HashMap;
import java.util.Map;

/**
 * The results the caller registered, one per action. A result for an action with nothing
 * registered is dropped.
 */
public class BillingCallback {

    private final Map<String, BillingCallbackResult> actions = new HashMap<String, BillingCallbackResult>();

    public BillingCallback() {
    }

    public void addAction(String action, BillingCallbackResult result) {
        actions.put(action, result);
    }

    /** Hands a result to the result registered for its action. */
    public void onResult(int code, String action, String[] params) {
        BillingCallbackResult result = actions.get(action);
        if (result != null) {
            result.onResult(code, action, params);
        }
    }
}

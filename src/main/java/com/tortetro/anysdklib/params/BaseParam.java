package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value map shared by every AnySDK parameter. Each named member of a subclass writes or reads
 * the key of its own name; param(key, value) sets any other key and returns the subclass, so calls
 * chain.
 */
public abstract class BaseParam<P extends BaseParam<P>> {
    private final Map<String, Object> params = new HashMap<String, Object>();

    @SuppressWarnings("unchecked")
    public P param(String key, Object value) {
        params.put(key, value);
        return (P) this;
    }

    /**
     * Returns null for a key that was never set. The value is cast unchecked to the caller's T.
     */
    @SuppressWarnings("unchecked")
    public <T> T param(String key) {
        return (T) params.get(key);
    }
}

package com.tortetro.anysdklib.params;

/**
 * Set through param(key, value) under the keys "requestCode" (Integer), "coldTime" (a Number of
 * hours a refused permission is not asked for again) and "permissions" (String[]).
 */
public class PermissionParam extends BaseParam<PermissionParam> {
    public int requestCode() {
        Integer requestCode = param("requestCode");
        return requestCode;
    }

    public long coldTime() {
        Number coldTime = param("coldTime");
        return coldTime.longValue();
    }

    public String[] permissions() {
        return param("permissions");
    }
}

/*
 * A parameter map with no named accessors; callers set and read every value by key.
 */
package com.tortetro.anysdklib.params;

public class AnySDKCallbackParam extends BaseParam<AnySDKCallbackParam> {
}

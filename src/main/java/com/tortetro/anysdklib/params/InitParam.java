/*
 * A parameter map with no named accessors; values are set and read by key.
 */
package com.tortetro.anysdklib.params;

public class InitParam extends BaseParam<InitParam> {
}

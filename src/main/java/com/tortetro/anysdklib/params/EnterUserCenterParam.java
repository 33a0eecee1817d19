/*
 * A parameter map with no named accessors; callers set and read its values by key.
 */
package com.tortetro.anysdklib.params;

public class EnterUserCenterParam extends BaseParam<EnterUserCenterParam> {
}

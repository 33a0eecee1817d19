/*
 * A parameter map with no named accessors; all of its values go through param by key.
 */
package com.tortetro.anysdklib.params;

public class ExitGameParam extends BaseParam<ExitGameParam> {
}

/*
 * Exposes only a "msg" getter. Setting msg, or any other value, goes through param by key.
 */
package com.tortetro.anysdklib.params;

public class PaySuccessParam extends BaseParam<PaySuccessParam> {
    public String msg() {
        return param("msg");
    }
}

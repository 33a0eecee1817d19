/*
 * Carries an exception and a message for a failure or a cancel. The message can be read back by
 * name; the exception needs param("exception").
 */
package com.tortetro.anysdklib.params;

public class FailedOrCancelParam extends BaseParam<FailedOrCancelParam> {
    public FailedOrCancelParam exception(Exception exception) {
        return param("exception", exception);
    }

    public FailedOrCancelParam msg(String msg) {
        return param("msg", msg);
    }

    public String msg() {
        return param("msg");
    }
}

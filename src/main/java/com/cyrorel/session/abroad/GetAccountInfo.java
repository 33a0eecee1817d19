/*
 * Requests account info for an alias from the home host's getAccountInfo.do. The alias is sent
 * GBK-encoded with a prefix, and the sandbox security is used when DataCache says so.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;

public class GetAccountInfo extends BillingArrayHttpSession {
    public GetAccountInfo(String alias) {
        setAddress(String.format("%s/passport/getAccountInfo.do", DataCache.getInstance().hostParams.hostHome));
        // The prefix is added only when it is absent, the same rule BindAccountSessionHome uses
        // for the current account.
        addBillingPair("account", BillingEncode.enCode(alias.contains("$#231_") ? alias : "$#231_" + alias, "GBK"));
        buildParamPair();
    }

    @Override
    public BillingSecurity getSecurity() {
        if (DataCache.getInstance().isSandbox) {
            return BillingSecurity.securitySandbox2;
        } else {
            return BillingSecurity.security;
        }
    }
}

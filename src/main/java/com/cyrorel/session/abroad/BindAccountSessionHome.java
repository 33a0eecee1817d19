/*
 * Builds a request to the home host's bindAlias.do endpoint. It binds an alias to the current
 * account, sending both names GBK-encoded through BillingEncode with a fixed prefix, and chooses
 * the sandbox or normal BillingSecurity from DataCache.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingArrayHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BillingSecurity;

public class BindAccountSessionHome extends BillingArrayHttpSession {
    public BindAccountSessionHome(String aliasName) {
        setAddress(String.format("%s/passport/bindAlias.do", DataCache.getInstance().hostParams.hostHome));
        String account = AccountManager.getCurrentAccount().getAccount();
        // The prefix is added only when the account does not already contain it, so it is never
        // doubled. The alias always gets the prefix.
        addBillingPair("account", BillingEncode.enCode(account.contains("$#231_") ? account : "$#231_" + account, "GBK"));
        addBillingPair("aliasName", BillingEncode.enCode("$#231_" + aliasName, "GBK"));
        // Runs after every addBillingPair, so the built parameters include both pairs.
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

/*
 * Builds a post to hostAbroad's accountbind address. It carries the current account's aid and
 * account name, the new alias, an MD5 digest of the password and LoginHttpApp.sessionId. The
 * constructor reads AccountManager.getCurrentAccount() directly, so it expects an account to be
 * current when it runs.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;

/**
 * Binds an account name and password to the current (common or random) account.
 */
public class BindAccountSessionAbroad extends BillingAbroadHttpSession {

    public BindAccountSessionAbroad(String alias, String password) {
        setAddress(String.format("%s/json/passport/accountbind.post", DataCache
                .getInstance().hostParams.hostAbroad));
        addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
        addBillingPair("account", AccountManager.getCurrentAccount().getAccount());
        addBillingPair("alias", alias);
        // Only the MD5 digest is sent, never the password text.
        addBillingPair("password", BillingEncode.MD5(password));
        addBillingPair("sessionId", LoginHttpApp.sessionId);
        // Called last, after every pair has been added.
        buildParamPair();
    }
}

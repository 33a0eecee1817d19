/*
 * Sends a third-party account bind to the abroad host as a single data parameter. That parameter
 * is a JSON object holding the current account's aid, the alias, the MD5 of the password, the
 * login session id and a UUID from BillingUtil, encrypted by BindAccountAes.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.BindAccountAes;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindAccountThirdSessionAbroad extends BillingAbroadHttpSession {

    interface HPairName {
        String data = "data";
    }

    public BindAccountThirdSessionAbroad(String alias, String password) {
        setAddress(String.format("%s/json/passport/3party/accountbind.post", DataCache
                .getInstance().hostParams.hostAbroad));
        addBillingPair(HPairName.data, getData(alias, password));
        buildParamPair();
    }

    private String getData(String alias, String password) {

        String aid = AccountManager.getCurrentAccount().getAid();
        // Read from the static LoginHttpApp field when the request is built, so it must already be
        // set by a login.
        String sessionId = LoginHttpApp.sessionId;
        String uuid = BillingUtil.getUUID();

        // Built by concatenation. aid is inserted without quotes, so it appears as a bare JSON
        // value, while the other four values are placed inside quotes exactly as given.
        String data = "{" + "\"aid\":" + aid + "," + "\"alias\":" + "\"" + alias + "\"" + "," + "\"password\":" + "\"" + BillingEncode.MD5(password) + "\"" + "," + "\"sessionId\":" + "\"" + sessionId + "\"" + "," + "\"uuid\":" + "\"" + uuid + "\"" + "}";

        // Only the encrypted form is returned and sent.
        data = BindAccountAes.encrypt(data);

        return data;

    }

}

package com.cyrorel.session.base;

import com.cyrorel.util.Res;

/**
 * A signing key of the home passport server, read from the string resource it names (a setting,
 * so each build supplies its own).
 */
public class BillingSecurity {

    public static final BillingSecurity security = new BillingSecurity("security_key");
    public static final BillingSecurity securitySandbox2 = new BillingSecurity("security_sandbox2_key");

    private final String keyName;

    public BillingSecurity(String keyName) {
        this.keyName = keyName;
    }

    public String getKey() {
        return Res.getString(keyName);
    }
}

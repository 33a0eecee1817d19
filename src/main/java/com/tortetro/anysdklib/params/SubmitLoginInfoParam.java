/*
 * Gathers eight string values under their setters' names: role level, name and id, VIP level,
 * server id and name, account id, and extra. Only serverId and accountId can be read back by name,
 * and each returns null if its value was never set. The other six are read with param(key).
 */
package com.tortetro.anysdklib.params;

public class SubmitLoginInfoParam extends BaseParam<SubmitLoginInfoParam> {
    public SubmitLoginInfoParam roleLevel(String roleLevel) {
        return param("roleLevel", roleLevel);
    }

    public SubmitLoginInfoParam roleName(String roleName) {
        return param("roleName", roleName);
    }

    public SubmitLoginInfoParam roleId(String roleId) {
        return param("roleId", roleId);
    }

    public SubmitLoginInfoParam vipLevel(String vipLevel) {
        return param("vipLevel", vipLevel);
    }

    public SubmitLoginInfoParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public SubmitLoginInfoParam serverName(String serverName) {
        return param("serverName", serverName);
    }

    public SubmitLoginInfoParam accountId(String accountId) {
        return param("accountId", accountId);
    }

    public SubmitLoginInfoParam extra(String extra) {
        return param("extra", extra);
    }

    public String serverId() {
        return param("serverId");
    }

    public String accountId() {
        return param("accountId");
    }
}

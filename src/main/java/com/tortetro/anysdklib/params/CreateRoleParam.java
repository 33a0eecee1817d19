/*
 * Chains the role name and id, the server id and name, and an extra string into the map, each
 * under a key named like its setter. There are no getters, so readers call param(key).
 */
package com.tortetro.anysdklib.params;

public class CreateRoleParam extends BaseParam<CreateRoleParam> {
    public CreateRoleParam roleName(String roleName) {
        return param("roleName", roleName);
    }

    public CreateRoleParam roleId(String roleId) {
        return param("roleId", roleId);
    }

    public CreateRoleParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public CreateRoleParam serverName(String serverName) {
        return param("serverName", serverName);
    }

    public CreateRoleParam extra(String extra) {
        return param("extra", extra);
    }
}

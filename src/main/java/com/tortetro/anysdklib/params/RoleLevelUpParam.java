/*
 * Chains the role's level, name and id, the server id and name, and an extra value, all as strings
 * under keys named like the setters. There are no getters, so readers fetch each value by key and
 * get null for one that was never set.
 */
package com.tortetro.anysdklib.params;

public class RoleLevelUpParam extends BaseParam<RoleLevelUpParam> {
    public RoleLevelUpParam roleLevel(String roleLevel) {
        return param("roleLevel", roleLevel);
    }

    public RoleLevelUpParam roleName(String roleName) {
        return param("roleName", roleName);
    }

    public RoleLevelUpParam roleId(String roleId) {
        return param("roleId", roleId);
    }

    public RoleLevelUpParam serverId(String serverId) {
        return param("serverId", serverId);
    }

    public RoleLevelUpParam serverName(String serverName) {
        return param("serverName", serverName);
    }

    public RoleLevelUpParam extra(String extra) {
        return param("extra", extra);
    }
}

/*
 * Role details that the game fills in and passes to gameAccount, which sends them as the
 * server_id, role_id, role_name and role_level form fields.
 */
package com.garvefen.sdk.bean;

/**
 * 游戏角色信息
 */
public class SDKGameAccountParam {

    private String serverId;
    private String roleId;
    private String roleName;
    /**
     * Defaults to 0 when never set and is then sent as 0.
     */
    private int roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}

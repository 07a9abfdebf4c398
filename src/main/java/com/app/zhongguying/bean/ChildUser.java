/*
 * Holds one account's role, as an id and a name, together with its login account, through plain
 * getters and setters.
 */
package com.app.zhongguying.bean;

public class ChildUser {

    /**
     * roleId defaults to 0 when not set.
     */
    private int roleId;
    private String roleName;
    private String logAccount;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLogAccount() {
        return logAccount;
    }

    public void setLogAccount(String logAccount) {
        this.logAccount = logAccount;
    }
}

/*
 * Plain data holder for one user account: ids, names, head-portrait string, role, several int
 * status flags, referee name, creation time and factoryState, each with a bare getter and setter.
 * Nothing here validates or links the fields, so roleId and roleName can disagree if they are set
 * that way.
 */
package com.app.zhongguying.bean;

public class User {

    private int userId;
    private String account;
    private String userName;
    private String fullName;
    private String headPortrait;
    private int roleId;
    private String roleName;
    /**
     * isRealName, isMember, isFreeze and isChildUser are int codes, not booleans. Their values are
     * not named here, so callers compare them with numbers, and a field that was never set reads
     * 0.
     */
    private int isRealName;
    private int isMember;
    private int isFreeze;
    private int isChildUser;
    private String refereeUserName;
    /**
     * createTime is kept as text and is never parsed here, so its format is whatever string the
     * setter was given.
     */
    private String createTime;
    /**
     * factoryState is another bare int code with no constants in this class.
     */
    private int factoryState;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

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

    public int getIsRealName() {
        return isRealName;
    }

    public void setIsRealName(int isRealName) {
        this.isRealName = isRealName;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    public int getIsFreeze() {
        return isFreeze;
    }

    public void setIsFreeze(int isFreeze) {
        this.isFreeze = isFreeze;
    }

    public int getIsChildUser() {
        return isChildUser;
    }

    public void setIsChildUser(int isChildUser) {
        this.isChildUser = isChildUser;
    }

    public String getRefereeUserName() {
        return refereeUserName;
    }

    public void setRefereeUserName(String refereeUserName) {
        this.refereeUserName = refereeUserName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getFactoryState() {
        return factoryState;
    }

    public void setFactoryState(int factoryState) {
        this.factoryState = factoryState;
    }
}

/*
 * Keeps the logged-in user's profile in one SharedPreferences file and reads single fields back
 * from it. saveUserMsg writes each field of a User under its key constant through
 * SharedPreferencesUtil, passing a type flag with every value, and also marks the user as logged
 * in. The getters read from that same file by key, so the read method each getter uses must match
 * the flag its field was saved with. The getters only see user data after saveUserMsg has run at
 * least once.
 */
package com.app.zhongguying.utils;

import android.content.Context;

import com.app.zhongguying.bean.User;

/**
 * intentflag 2代表Boolean 0代表int 3代表String
 */
public class UserMsgUtil {
    //SharedPreferences文件名
    public static final String USER_MSG_SP = "USER_MSG_SP";

    //key
    public static final String USER_ID = "USER_ID";
    public static final String IS_REAL_NAME = "IS_REAL_NAME";
    public static final String IS_MEMBER = "IS_MEMBER";
    public static final String IS_FREEZE = "IS_FREEZE";
    //是否已登录
    public static final String IS_LOGIN = "IS_LOGIN";
    //是否子账号
    public static final String IS_CHILD_USER = "IS_CHILD_USER";
    //姓名
    public static final String FULL_NAME = "FULL_NAME";
    //帐号
    public static final String ACCOUNT = "ACCOUNT";
    //	邀请人用户名
    public static final String REFEREE_USER_NAME = "REFEREE_USER_NAME";
    //创建时间
    public static final String CREATE_TIME = "CREATE_TIME";
    //角色id
    public static final String ROLE_ID = "ROLE_ID";
    /**
     * Saved as text next to the numeric ROLE_ID, which getRoleId reads back as an int.
     */
    public static final String ROLE_NAME = "ROLE_NAME";
    //头像
    public static final String HEAD_PORTRAAIT = "HEAD_PORTRAAIT";
    //用户名
    public static final String USER_NAME = "USER_NAME";
    //身份证号
    public static final String ID_CARD = "ID_CARD";
    public static final String SEX_ID = "SEX_ID";

    /**
     * 存储用户信息
     *
     * @param context
     * @param user
     */
    public static void saveUserMsg(Context context, User user) {
        // Numeric fields go in with flag 0 and text fields with flag 3. getUserId and getRoleId
        // read with getIntDataFromSP, so changing the flag for those keys here would break the
        // matching getter.
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, USER_ID, user.getUserId(), 0);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, IS_REAL_NAME, user.getIsRealName(), 0);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, IS_MEMBER, user.getIsMember(), 0);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, IS_FREEZE, user.getIsFreeze(), 0);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, FULL_NAME, user.getFullName(), 3);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, USER_NAME, user.getUserName(), 3);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, ACCOUNT, user.getAccount(), 3);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, REFEREE_USER_NAME, user.getRefereeUserName(), 3);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, CREATE_TIME, user.getCreateTime(), 3);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, ROLE_ID, user.getRoleId(), 0);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, ROLE_NAME, user.getRoleName(), 3);
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, HEAD_PORTRAAIT, user.getHeadPortrait(), 3);
        // The login flag does not come from the User; every save sets it to true, and it is the
        // only value stored with flag 2.
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, IS_LOGIN, true, 2);
        // IS_CHILD_USER is stored as an int rather than a boolean; isChildUser turns it into a
        // boolean when reading.
        SharedPreferencesUtil.setDataToSP(context, USER_MSG_SP, IS_CHILD_USER, user.getIsChildUser(), 0);
    }

    /**
     * 获取用户名称
     *
     * @param context
     * @return
     */
    public static String getUserName(Context context) {
        // USER_NAME was written with flag 3, so it is read back with the string reader.
        return SharedPreferencesUtil.getStringDataFromSP(context, USER_MSG_SP, USER_NAME);
    }

    /**
     * 获取用户id
     *
     * @param context
     * @return
     */
    public static int getUserId(Context context) {
        return SharedPreferencesUtil.getIntDataFromSP(context, USER_MSG_SP, USER_ID);
    }

    /**
     * 获取用户头像
     *
     * @param context
     * @return
     */
    public static String getHeadPortraaitPath(Context context) {
        // Returns whatever getHeadPortrait held at the last save, stored as text under
        // HEAD_PORTRAAIT.
        return SharedPreferencesUtil.getStringDataFromSP(context, USER_MSG_SP, HEAD_PORTRAAIT);
    }

    /**
     * 获取登陆账号
     *
     * @param context
     * @return
     */
    public static String getAccount(Context context) {
        return SharedPreferencesUtil.getStringDataFromSP(context, USER_MSG_SP, ACCOUNT);
    }

    /**
     * 是否子账号
     *
     * @param context
     * @return
     */
    public static boolean isChildUser(Context context) {
        // Only a stored value of exactly 1 counts as a child account, so 0 or any other number
        // gives false.
        return SharedPreferencesUtil.getIntDataFromSP(context, USER_MSG_SP, IS_CHILD_USER) == 1;
    }

    /**
     * 获取角色id
     *
     * @param context
     * @return
     */
    public static int getRoleId(Context context) {
        return SharedPreferencesUtil.getIntDataFromSP(context, USER_MSG_SP, ROLE_ID);
    }

}

/*
 * Names of the SharedPreferences file and of the keys for saved login, session and profile values;
 * MWDataSource uses the file name and the account, userId and userSsoSession keys.
 */
package com.belvalia.mengye.untils.tool;

public class KeyConstants {

    public static String MySharedPreference = "MySharedPreference";

    /**
     * logininfo
     */
    public static String password = "password";
    public static String account = "account";

    /**
     * usersession
     */
    public static String userId = "userId";
    public static String userSsoSession = "userSsoSession";

    /**
     * 个人信息
     */
    public static String personInfo = "personInfo";

}

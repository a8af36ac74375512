/*
 * A user's id, names and two avatar URLs, plus an isChoose flag that defaults to false.
 */
package com.belvalia.mengye.model;

public class ShareModel {

    public String UserName = "";
    public String UserId = "";
    public String MAppAvatarUrl = "";
    public String AvatarUrl = "";
    public String NickName = "";

    public Boolean isChoose = false;

}

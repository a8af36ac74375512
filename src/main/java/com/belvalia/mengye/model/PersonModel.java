/*
 * User profile strings: user name, avatar URL, nickname, gender and phone number, each empty by
 * default.
 */
package com.belvalia.mengye.model;

public class PersonModel {

    public String UserName = "";
    public String AvatarUrl = "";
    public String NickName = "";
    public String Gender = "";
    public String PhoneNum = "";

}

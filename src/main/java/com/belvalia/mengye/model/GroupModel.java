/*
 * Pairs a group id with its name, both strings defaulting to empty.
 */
package com.belvalia.mengye.model;

public class GroupModel {

    public String GroupId = "";
    public String GroupName = "";

}

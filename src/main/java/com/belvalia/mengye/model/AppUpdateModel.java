/*
 * Result of an update check: a new-version flag, the version code and name, and a description.
 */
package com.belvalia.mengye.model;

public class AppUpdateModel {

    public boolean hasNew = false;
    public int versionCode = 0;
    public String versionName = "";
    public String desc = "";

}

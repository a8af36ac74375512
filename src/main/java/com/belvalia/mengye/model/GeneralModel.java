/*
 * Loose holder for a group name, a code, state and message, and Wi-Fi state with BSSID and IP, all
 * zero or empty by default.
 */
package com.belvalia.mengye.model;

public class GeneralModel {

    public String groupName = "";
    public int code = 0;
    public int state = 0;
    public String msg = "";
    public int wifiState = 0;
    public String Bssid = "";
    public String Ip = "";

}

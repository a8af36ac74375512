/*
 * Command reply whose boxed hasNew defaults to true, plus upper- and lower-case error fields
 * preset like the other envelopes.
 */
package com.belvalia.mengye.model;

public class CMDModel {

    public Boolean hasNew = true;
    public int CMD = 1000000000;
    public int ErrCode = 1000000000;
    public String ErrMsg = "msg字段为空";
    public int errCode = 1000000000;
    public String errMsg = "msg字段为空";

}

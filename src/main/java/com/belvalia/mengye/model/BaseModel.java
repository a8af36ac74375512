/*
 * Response envelope with a map payload; both capitalised and lower-case Data, error-code and
 * error-message fields are declared, each with its own preset default.
 */
package com.belvalia.mengye.model;

import java.util.HashMap;
import java.util.Map;

public class BaseModel {

    public int CMD = 1000000000;
    public Map Data = new HashMap();
    public Map data = new HashMap();
    public int ErrCode = 1000000000;
    public String ErrMsg = "msg字段为空";
    public int errCode = 1000000000;
    public String errMsg = "msg字段为空";

}

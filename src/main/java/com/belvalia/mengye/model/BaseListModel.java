/*
 * Response envelope with a raw list as its payload; CMD and ErrCode start at 1000000000 and ErrMsg
 * at a placeholder text.
 */
package com.belvalia.mengye.model;

import java.util.ArrayList;
import java.util.List;

public class BaseListModel {

    public int CMD = 1000000000;
    public List Data = new ArrayList();
    public int ErrCode = 1000000000;
    public String ErrMsg = "msg字段为空";

}

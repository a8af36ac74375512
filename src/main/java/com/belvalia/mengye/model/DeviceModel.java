/*
 * Flat record for one device: identity, versions, name and remark, ownership, online state, counts
 * and group, plus isChoose and isOperation flags that default to false. Code, TaskProgress and
 * TaskStatus start at -1, and TaskId, Desc and TaskData start empty until task data is stored.
 */
package com.belvalia.mengye.model;

public class DeviceModel {

    public int DeviceType = 0;
    public String DeviceFirmVer = "";
    public String DeviceHardVer = "";
    public String DeviceId = "";
    public String DeviceIdentifier = "";
    public int IsDeviceOwner = 0;
    public String DeviceName = "";
    public String DeviceRemark = "";
    public Boolean IsDeviceOnline = false;
    public String DeviceRuntimeInfo = "";
    public int DeviceBindUserCount = 0;
    public int DeviceScheduleCount = 0;
    public int DeviceAiBoxPwrOffMode = 0;
    public String GroupId = "";
    public Boolean isChoose = false;
    public Boolean isOperation = false;

    public int Code = -1;
    public int TaskProgress = -1;
    public int TaskStatus = -1;
    public String TaskId = "";
    public String Desc = "";
    public String TaskData = "";

}

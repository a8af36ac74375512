/*
 * One schedule for a device: ids, action, days, time, name, single-run and enabled flags and
 * execution history. cycleString and isChoose sit beside these, and Code and Desc carry a result
 * status.
 */
package com.belvalia.mengye.model;

public class PlanModel {

    public String cycleString = "";

    public String ScheduleId = "";
    public String DeviceId = "";
    public int ScheduleAction = 0;
    public String ScheduleDays = "";
    public String ScheduleTime = "";
    public String SchedulePast = "";
    public String ScheduleName = "";
    public Boolean ScheduleSingleExec = false;
    public Boolean ScheduleEnabled = false;
    public String ScheduleLastExecTime = "";
    public String ScheduleExecCount = "";

    public int Code = 0;
    public String Desc = "";

    public Boolean isChoose = false;

}

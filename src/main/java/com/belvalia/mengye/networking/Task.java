package com.belvalia.mengye.networking;

/**
 * Task codes sent with command 51 (TaskType, TaskCmd). The power commands follow the plan
 * screens' 1-based action names.
 */
public class Task {

    // TaskType
    public static final int TASK_TYPE_CONTROL = 1;

    // TaskCmd
    public static final int TASK_CMD_POWERON = 1;       // 开机
    public static final int TASK_CMD_POWEROFF = 2;      // 强制关机
    public static final int TASK_CMD_SOFTPWROFF = 3;    // 软关机
    public static final int TASK_CMD_REBOOT = 4;        // 重启
    public static final int TASK_CMD_LOCK = 5;          // 锁定按键
    public static final int TASK_CMD_UNLOCK = 6;        // 解锁按键
    public static final int TASK_CMD_APO_ENA = 7;       // 来电开机 开
    public static final int TASK_CMD_APO_DIS = 8;       // 来电开机 关
    public static final int TASK_CMD_FIRM_UPDATE = 9;   // 固件升级
}
